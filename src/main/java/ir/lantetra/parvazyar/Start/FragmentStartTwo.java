/*
 * Inflates the intro's airport slide and keeps its airport text and picker button in static
 * fields. It then makes the button open the airport picker as a back-stack entry over the
 * activity's content.
 */
package ir.lantetra.parvazyar.Start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ir.lantetra.parvazyar.DropList.FragmentDropDownList;
import ir.lantetra.parvazyar.R;

/**
 * The intro's second slide: the airport is chosen here through the airport picker.
 */
public class FragmentStartTwo extends Fragment {

    /**
     * Static so that code outside this fragment can reach them; each onCreateView overwrites them
     * with the newest slide's views.
     */
    public static TextView airporttext;
    public static View listbtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_two, container, false);
        airporttext = view.findViewById(R.id.airporttext);
        listbtn = view.findViewById(R.id.listbtn);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The static field is used here, so it must still point at this slide's button, as set by
        // onCreateView just before.
        listbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker covers the whole intro and pops itself.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(android.R.id.content, new FragmentDropDownList());
                // Because the entry is on the back stack, Back removes the picker and shows this
                // slide again.
                transaction.addToBackStack("droplist");
                transaction.commit();
            }
        });
    }
}
