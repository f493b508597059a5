/*
 * Shows incoming flights as folding cells in a RecyclerView, one row per Flight, and shows eight
 * placeholder rows while the list is empty. Binding fills the row with flight number, time, origin
 * and an airline logo. Tapping a cell starts weather lookups for the origin and for G.airport,
 * loads an origin photo, fills status and aircraft, and toggles the fold. The button row either
 * refuses landed or cancelled flights with a shake and a toast, or opens FragmentAccept over
 * R.id.main. The flight list, activity and fragment manager given to the constructor are read by
 * every bind and click handler.
 */
package ir.lantetra.parvazyar.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.ramotion.foldingcell.FoldingCell;
import com.squareup.picasso.Picasso;

import ir.lantetra.parvazyar.Account;
import ir.lantetra.parvazyar.FlightPack.Flight;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.MoreInfo.FragmentAccept;
import ir.lantetra.parvazyar.R;
import ir.lantetra.parvazyar.Weather.GetWeather;

import java.util.List;

/**
 * Holds references to its collaborators and keeps no per-row state of its own; all row data is
 * read from flights at bind or click time.
 */
public class InputFlightsListAdapter extends RecyclerView.Adapter<InputFlightsListAdapter.ViewHolder> {
    /**
     * Stored as passed, not copied, so later changes to this list show on the next bind. An empty
     * list switches the adapter into placeholder mode.
     */
    List<Flight> flights;
    /**
     * Used for weather lookups, Account requests, toasts and reading the server address string.
     */
    Activity context;
    /**
     * The manager into which FragmentAccept is added on top of R.id.main.
     */
    FragmentManager fragmentManager;
    public InputFlightsListAdapter(Activity context,List<Flight> flights,FragmentManager fragmentManager){
        this.flights=flights;
        this.context=context;
        this.fragmentManager=fragmentManager;
        // Ids come from getItemId, which returns the position, so each row's id is simply its
        // index.
        setHasStableIds(true);
    }





    /**
     * Caches the views of item_flight_list that binding and the two click handlers write, so
     * findViewById runs once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView passenger;
        RelativeLayout btnrel;
        RelativeLayout bannerrel;
        TextView city1temp,city2temp;
        TextView city1txt,city2txt;
        TextView status,airplane;
        LoaderImageView cityimage,city1,city2;
        FoldingCell foldingCell;
        RelativeLayout relativeLayout;
        LoaderImageView loc,date,fly;
        LoaderTextView flynumber;
        LoaderTextView time;
        LoaderTextView mabda;
        LoaderImageView airlinepic;
        ImageView outorin;

        public ViewHolder(View view) {
            super(view);
            passenger=view.findViewById(R.id.passenger);
            btnrel=view.findViewById(R.id.btn_rel);
            bannerrel=view.findViewById(R.id.bannerrel);
            city1temp=view.findViewById(R.id.city1temp);
            city2temp=view.findViewById(R.id.city2temp);
            city1txt=view.findViewById(R.id.city1);
            city2txt=view.findViewById(R.id.city2);
            status=view.findViewById(R.id.statustxt);
            airplane=view.findViewById(R.id.aircraft);
            cityimage=view.findViewById(R.id.cityimg);
            city1=view.findViewById(R.id.city1img);
            city2=view.findViewById(R.id.city2img);
            foldingCell = view.findViewById(R.id.folding_cell);
            loc=view.findViewById(R.id.loc);
            date=view.findViewById(R.id.cal);
            fly=view.findViewById(R.id.air);
            flynumber=view.findViewById(R.id.flynumber);
            time=view.findViewById(R.id.time);
            mabda=view.findViewById(R.id.city);
            airlinepic=view.findViewById(R.id.airlinelogo);
            outorin=view.findViewById(R.id.outorin);
            relativeLayout=view.findViewById(R.id.root);
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for that same
     * position. This is why binding can make the banner visible without ever hiding it again.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_flight_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        // Positions 0, 5, 10 and so on show the banner unless G.promode is set. Position 7 gives 7
        // % 5 = 2, so its banner keeps its inflated visibility.
        if (position % 5 == 0){
            if (!G.promode){
                holder.bannerrel.setVisibility(View.VISIBLE);
            }
        }

        // Placeholder branch: getItemCount reported 8 rows with no Flight behind them, so the
        // loader views are put back into their loading state instead of receiving text.
        if (flights.size() == 0){

        holder.loc.resetLoader();
        holder.date.resetLoader();
        holder.fly.resetLoader();
        holder.flynumber.resetLoader();
        holder.time.resetLoader();
        holder.mabda.resetLoader();
        holder.airlinepic.resetLoader();
        holder.outorin.setImageResource(R.drawable.innerval);

        }else {

            // get(position) stays in range here because getItemCount returns flights.size()
            // whenever the list is not empty.
            holder.flynumber.setText(flights.get(position).getFlynumber());
            holder.time.setText(flights.get(position).getTime());
            holder.mabda.setText(flights.get(position).getMabda());
            setairlinelogo(flights.get(position).getAirline(), holder);
            holder.outorin.setImageResource(R.drawable.innerval);
            holder.loc.setImageResource(R.drawable.ic_location_matk);
            holder.date.setImageResource(R.drawable.ic_calendar);
            holder.fly.setImageResource(R.drawable.ic_airplane_parvazyar);
            // Every real row gets this same fixed passenger text.
            holder.passenger.setText("مسافر من در این پرواز است");

        }

        // The listener is set again on each bind and captures the position of that bind.
        holder.foldingCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Placeholder rows ignore taps and never unfold.
                if (flights.size() > 0) {

                    // Two lookups run independently: gw1 for the origin city and gw2 for the local
                    // airport. Their callbacks may arrive in either order, and each writes only
                    // its own side of the cell.
                    final GetWeather gw1 = new GetWeather(flights.get(position).getMabda(), context);
                    holder.city1txt.setText(flights.get(position).getMabda());
                    final GetWeather gw2 = new GetWeather(G.airport, context);
                    holder.city2txt.setText(G.airport);

                    // These images show their loading state until the weather callbacks or the
                    // photo load replace them.
                    holder.cityimage.resetLoader();
                    holder.city1.resetLoader();
                    holder.city2.resetLoader();

                    holder.status.setText(flights.get(position).getStatus());
                    holder.airplane.setText(flights.get(position).getAircraft());

                    setcitypic(flights.get(position).getMabda(), holder.cityimage);

                    gw1.GetWeatherListener(new GetWeather.GetWeatherListener() {
                        @Override
                        public void onGetList(CurrentWeather currentWeather) {
                            // "%.0f" prints the temperature with no decimals, rounding half up, so
                            // 23.5 becomes "24" and 23.4 becomes "23".
                            holder.city1temp.setText(String.format("%.0f", currentWeather.getMain().getTemp()));

                            holder.city1.setVisibility(View.VISIBLE);
                            // Only the first weather entry picks the icon. findicon leaves the
                            // image as it was for any code it does not know.
                            findicon(currentWeather.getWeatherArray().get(0).getIcon(), holder.city1);
                        }

                        @Override
                        public void Faild(String error) {
                            // INVISIBLE hides the icon but keeps its layout space, so the failure
                            // text stays in place.
                            holder.city1.setVisibility(View.INVISIBLE);
                            holder.city1temp.setText("اطلاعاتی در دسترس نیست");
                        }
                    });

                    gw2.GetWeatherListener(new GetWeather.GetWeatherListener() {
                        @Override
                        public void onGetList(CurrentWeather currentWeather) {
                            holder.city2temp.setText(String.format("%.0f", currentWeather.getMain().getTemp()));

                            holder.city2.setVisibility(View.VISIBLE);
                            findicon(currentWeather.getWeatherArray().get(0).getIcon(), holder.city2);
                        }

                        @Override
                        public void Faild(String error) {
                            holder.city2.setVisibility(View.INVISIBLE);
                            holder.city2temp.setText("اطلاعاتی در دسترس نیست");
                        }
                    });


                    // toggle(false) folds or unfolds with animation. It runs on every tap, so
                    // folding a cell also starts two new weather lookups and a new photo load.
                    holder.foldingCell.toggle(false);
                }

            }
        });

        holder.btnrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placeholder rows have no Flight behind them, so the button does nothing there.
                if (flights.size() == 0)
                    return;
                // Arrival statuses are matched as exact text. A landed or cancelled flight only
                // shakes the cell and shows a message. The status and cities come from the row's
                // Flight, so a folded cell is checked the same as an opened one.
                if (flights.get(position).getStatus().equals("نشست | پایان دریافت بار") || flights.get(position).getStatus().equals("نشست | دریافت بار از نقاله") || flights.get(position).getStatus().equals("در حال نشستن")) {
                    YoYo.with(Techniques.Shake).duration(500).playOn(holder.foldingCell);
                    Toast.makeText(context, "پرواز مورد نظر شما وارد فرودگاه شده است", Toast.LENGTH_LONG).show();
                } else if (flights.get(position).getStatus().equals("باطل شد")) {
                    YoYo.with(Techniques.Shake).duration(500).playOn(holder.foldingCell);
                    Toast.makeText(context, "پرواز مورد نظر شما باطل شده است", Toast.LENGTH_LONG).show();
                } else {
                    FragmentAccept fr = new FragmentAccept();
                    Bundle b = new Bundle();
                    b.putBoolean("inputlist", true);
                    b.putString("status", flights.get(position).getStatus());
                    // Key "city1" gets the local airport and key "city2" gets the origin.
                    b.putString("city1", G.airport);
                    b.putString("city2", flights.get(position).getMabda());
                    // The flight number is read from the cell's TextView, which binding filled
                    // from the same Flight.
                    b.putString("flynumber", holder.flynumber.getText().toString());
                    b.putString("flytime", flights.get(position).getTime());

                    fr.setArguments(b);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // The four animators cover enter, exit, pop-enter and pop-exit, so closing the
                    // screen fades as well.
                    ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
                    // add rather than replace, so the list stays underneath and keeps its state.
                    ft.add(R.id.main, fr);
                    // Back navigation pops this transaction and removes FragmentAccept.
                    ft.addToBackStack("accept");
                    ft.commit();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Eight placeholder rows are shown while no flights are loaded.
        if (flights.size()==0){
            return 8;
        }else{
            return flights.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, this makes a row's id equal to its index.
        return position;
    }
    //// handel airlines logo


    void setairlinelogo(String code, ViewHolder holder){
        // Airline names are compared as exact text. Two airlines accept two spellings each, and
        // any other name, including one with different spacing, falls through to the generic
        // airplane icon.
        if (code.equals("کاسپین")){
            holder.airlinepic.setImageResource(R.drawable.cpn);
        }else if (code.equals("ایران ایر")){
            holder.airlinepic.setImageResource(R.drawable.ira);
        }else if (code.equals("ایران ايرتور")){
            holder.airlinepic.setImageResource(R.drawable.irb);
        }else if (code.equals("آسمان")){
            holder.airlinepic.setImageResource(R.drawable.irc);
        }else if (code.equals("ماهان")){
            holder.airlinepic.setImageResource(R.drawable.irm);
        }else if (code.equals("ساها")){
            holder.airlinepic.setImageResource(R.drawable.irz);
        }else if (code.equals("زاگرس")){
            holder.airlinepic.setImageResource(R.drawable.izg);
        }else if (code.equals("کیش ایر")||code.equals("کیش")){
            holder.airlinepic.setImageResource(R.drawable.kis);
        }else if (code.equals("کارون")){
            holder.airlinepic.setImageResource(R.drawable.kru);
        }else if (code.equals("معراج")){
            holder.airlinepic.setImageResource(R.drawable.mrj);
        }else if (code.equals("پویا")){
            holder.airlinepic.setImageResource(R.drawable.pya);
        }else if (code.equals("قشم ایر")||code.equals("قشم")){
            holder.airlinepic.setImageResource(R.drawable.qsm);
        }else if (code.equals("سپهران")){
            holder.airlinepic.setImageResource(R.drawable.shi);
        }else if (code.equals("تابان")){
            holder.airlinepic.setImageResource(R.drawable.tbn);
        }else if(code.equals("آتا")){
            holder.airlinepic.setImageResource(R.drawable.tbz);
        }else{
            holder.airlinepic.setImageResource(R.drawable.ic_airplane_parvazyar);
        }

    }

    /**
     * Asks Account for the photo file name of the city, then loads that photo into imageView once
     * the request finishes.
     */
    void setcitypic(String city,ImageView imageView){
        Account account=new Account(context);
        account.citypic(city);
        account.setfinishcitypic(new Account.Finishcitypic() {
            @Override
            public void requestFinished(String url) {

                // The full address is the server string, then "parvazyarpic/", then the returned
                // name. A name "a.jpg" loads server + "parvazyarpic/a.jpg".
                CharSequence root = context.getString(R.string.server);
                String newurl = "parvazyarpic/" + url;
                // fit scales the image to the view's measured size, and centerCrop trims whatever
                // overflows, so the photo fills the image without distortion.
                Picasso.get().load(root + newurl).centerCrop().fit().into(imageView);

            }
        });



    }

    /**
     * Maps OpenWeatherMap icon codes to drawables. Codes ending in "d" are for day and "n" for
     * night, and 03d and 03n share one image, as do 10d and 10n. Any code not listed leaves the
     * image unchanged.
     */
    void findicon(String code,ImageView img){
        // A String switch compares with equals, so case matters: "01D" matches no case and leaves
        // the image unchanged.
        switch (code) {
            case "01d":
                img.setImageResource(R.drawable.d01);
                break;
            case "02d":
                img.setImageResource(R.drawable.d02);
                break;
            case "03d":
                img.setImageResource(R.drawable.dn03);
                break;
            case "04d":
                img.setImageResource(R.drawable.d04);
                break;
            case "09d":
                img.setImageResource(R.drawable.d09);
                break;
            case "10d":
            case "10n":
                img.setImageResource(R.drawable.d10);
                break;
            case "11d":
                img.setImageResource(R.drawable.d11);
                break;
            case "13d":
                img.setImageResource(R.drawable.d13);
                break;
            case "50d":
                img.setImageResource(R.drawable.d50);
                break;
            case "01n":
                img.setImageResource(R.drawable.n01);
                break;
            case "02n":
                img.setImageResource(R.drawable.n02);
                break;
            case "03n":
                img.setImageResource(R.drawable.dn03);
                break;
            case "04n":
                img.setImageResource(R.drawable.n04);
                break;
            case "09n":
                img.setImageResource(R.drawable.n09);
                break;
            case "11n":
                img.setImageResource(R.drawable.n11);
                break;
            case "13n":
                img.setImageResource(R.drawable.n13);
                break;
            case "50n":
                img.setImageResource(R.drawable.n50);
                break;
        }

    }

}
