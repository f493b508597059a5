/*
 * Screen with a single retry button. A click resets MainActivity's static title text with
 * G.airport appended, pops the activity's fragment back stack, and clears G.retry.
 */
package ir.lantetra.parvazyar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.lantetra.parvazyar.Main.MainActivity;

public class FragmentRetry extends Fragment {
    Button tryy;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_retry, container, false);
        tryy = view.findViewById(R.id.tryy);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tryy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.title.setText(" \u0641\u0631\u0648\u062f\u06af\u0627\u0647 "+ G.airport);
                // popBackStack is queued rather than run at once, so G.retry is cleared before the
                // pop takes effect.
                getActivity().getSupportFragmentManager().popBackStack();
                G.retry = false;
            }
        });

    }
}
