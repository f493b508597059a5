/*
 * Shows a searchable airport picker. A fixed list of names is loaded into a RecyclerView backed by
 * DropListAdapter, and typing in the search box swaps in a new adapter over the matching names.
 * Tapping the surrounding layout hides the keyboard and pops the back stack, which closes the
 * picker the same way a selection in the adapter does.
 */
package ir.lantetra.parvazyar.DropList;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.lantetra.parvazyar.Main.MainActivity;
import ir.lantetra.parvazyar.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentDropDownList extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    EditText search;
    RelativeLayout relativeLayout;
    /**
     * The full, unfiltered list; searching never changes it and builds separate lists instead.
     */
    List<String> airports;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_drop_list, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        relativeLayout = view.findViewById(R.id.relative);
        search = view.findViewById(R.id.editTextsearch);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // A fresh list on each view creation, so coming back to the fragment does not append the
        // names a second time.
        airports = new ArrayList<>();

        // initnames runs before load, so the first layout already shows every name.
        initnames();

        load();

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An empty box gets a new adapter over the full list, so clearing the text shows
                // every name again.
                if (String.valueOf(search.getText()).equals("")){

                    adapter = new DropListAdapter(getActivity(),airports,getActivity());
                    recyclerView.setAdapter(adapter);

                } else {

                    // Plain substring match on the typed text, case-sensitive. For example, typing
                    // one letter keeps every name that contains it anywhere, in the original
                    // order.
                    List<String> searching = new ArrayList<>();
                    for (int j = 0 ; j < airports.size() ; j++){
                        if (airports.get(j).contains(charSequence.toString()))
                            searching.add(airports.get(j));
                    }
                    // A new adapter on each keystroke rather than a notify on the old one; its
                    // positions index the filtered list, so a tap picks from the matches.
                    adapter = new DropListAdapter(getActivity(),searching,getActivity());
                    recyclerView.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    void load() {

        // Fixed size tells the RecyclerView that changes to the adapter do not alter its own
        // dimensions.
        recyclerView.setHasFixedSize(true);
        // LinearLayoutManager defaults to a vertical list.
        layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DropListAdapter(getActivity(),airports,getActivity());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fills airports in display order; this is also the order that search results keep.
     */
    void initnames(){
        airports.add("مهرآباد");
        airports.add("کیش");
        airports.add("امام خمینی");
        airports.add("مشهد");
        airports.add("اصفهان");
        airports.add("شیراز");
        airports.add("تبریز");
        airports.add("بوشهر");
        airports.add("کرمان");
        airports.add("ساری");
        airports.add("یزد");
        airports.add("کرمانشاه");
        airports.add("رشت");
        airports.add("زاهدان");
        airports.add("گرگان");
        airports.add("بندرعباس");
        airports.add("همدان");
        airports.add("اردبیل");
        airports.add("ایلام");
        airports.add("ارومیه");
        airports.add("بیرجند");
        airports.add("اهواز");
        airports.add("سنندج");
        airports.add("شهرکرد");
        airports.add("آبادان");
        airports.add("زنجان");
        airports.add("لارستان");
        airports.add("خرم آباد");
        airports.add("پارس آبادمغان");
        airports.add("سمنان");
        airports.add("شاهرود");
        airports.add("بجنورد");
    }
}
