/*
 * Shows a list of airport names and, when one is tapped, makes it the selected airport. The choice
 * is stored in G.airport and in the "prefs" preferences under "airport", and written with a fixed
 * prefix into one of two title views. The keyboard is then hidden and the fragment back stack
 * popped. The "first" flag in the same preferences decides which title view gets the text.
 */
package ir.lantetra.parvazyar.DropList;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Main.MainActivity;
import ir.lantetra.parvazyar.R;
import ir.lantetra.parvazyar.Start.FragmentStartTwo;

import java.util.List;

public class DropListAdapter extends RecyclerView.Adapter<DropListAdapter.ViewHolder> {

    /**
     * Read by reference and indexed by adapter position, so when a filtered list is passed in, a
     * click selects from that filtered list.
     */
    List<String> airports;
    Activity context;
    FragmentActivity fragmentActivity;

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView airportname;

        public ViewHolder(View itemView) {
            super(itemView);

            airportname = itemView.findViewById(R.id.airportname);
        }
    }

    public DropListAdapter(Activity context,List<String> airports,FragmentActivity fragmentActivity){
        this.airports = airports;
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(
                        R.layout.item_drop_list,
                        viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        String airport = airports.get(i);

        // Each row shows the name after the same fixed prefix that is used when the choice is
        // written into a title view.
        viewHolder.airportname.setText(" فرودگاه "+airport);

        viewHolder.itemView.findViewById(R.id.airportlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click uses the position i captured at bind time, so the chosen name is the
                // one this row was bound with.
                G.airport = airports.get(i);
                // While "first" is still true (its default when never written), the start screen's
                // text view is updated; otherwise the main screen's title is.
                if (first())
                    FragmentStartTwo.airporttext.setText(" فرودگاه "+airports.get(i));
                else
                    MainActivity.title.setText(" فرودگاه "+airports.get(i));

                SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("airport",airports.get(i));
                editor.apply();

                MainActivity.hideKeyboard(context);
                fragmentActivity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public int getItemCount() {
        return airports.size();
    }

    /**
     * Reads the same "prefs" file as the click handler; returns true when the "first" key has
     * never been stored.
     */
    Boolean first(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("first",true);
    }

    @Override
    public long getItemId(int position) {
        // With stable ids switched on in the constructor, each row's id is simply its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder built for one row is only ever rebound
        // to that same position.
        return position;
    }
}
