/*
 * Shows the pro-mode information layout as a fragment on the host's back stack, and a tap anywhere
 * on its root layout pops the back stack to remove it. The view is found in onCreateView and the
 * listener is attached in onViewCreated, so the field is set before it is used.
 */
package ir.lantetra.parvazyar.BuyPlans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.lantetra.parvazyar.R;

public class FragmentProInfo extends Fragment {

    RelativeLayout relativeLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_proinfo,container,false);

        relativeLayout=view.findViewById(R.id.rel);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View everything) {

                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

    }
}
