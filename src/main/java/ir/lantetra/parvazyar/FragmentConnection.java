/*
 * Screen with two buttons, each of which sends Back to the host activity and then opens a system
 * settings page: Wi-Fi or data roaming. The buttons are looked up in onCreateView and given
 * listeners in onViewCreated, which runs after it.
 */
package ir.lantetra.parvazyar;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FragmentConnection extends Fragment {
    Button wifi,data;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection,container,false);

        wifi = view.findViewById(R.id.wifi);
        data = view.findViewById(R.id.data);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is sent to the host activity before the settings activity starts.
                getActivity().onBackPressed();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

            }
        });

        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                // The data button opens the data roaming settings page.
                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));

            }
        });

    }
}
