/*
 * Binds a list of flights into folding-cell rows of a RecyclerView, and shows eight skeleton
 * placeholder rows while the list is empty. Each bound row gets two click handlers. Tapping the
 * cell fetches weather for the destination and for the home airport G.airport, plus a destination
 * photo, then toggles the cell. Tapping the button either shakes the cell with a toast for two
 * fixed statuses or opens FragmentAccept with the flight's details. Rows at multiples of five show
 * a banner unless G.promode is set, and every bind and click reads the shared flights list by
 * position.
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

public class OutputFlightsListAdapter extends RecyclerView.Adapter<OutputFlightsListAdapter.ViewHolder> {

    /**
     * Stored as passed, not copied here; when it is empty the adapter reports eight placeholder
     * rows, and each click handler checks it is non-empty before indexing it.
     */
    List<Flight> flights;
    /**
     * Used for the weather lookups, the toasts, the city photo request and reading the server
     * address string.
     */
    Activity context;
    /**
     * Hosts FragmentAccept inside the container R.id.main when a row's button is tapped.
     */
    FragmentManager fragmentManager;

    public OutputFlightsListAdapter(Activity context, List<Flight> flights, FragmentManager fragmentManager) {
        this.flights = flights;
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Stable ids come from getItemId, which returns the position itself, so an id names a slot
        // rather than a particular Flight.
        setHasStableIds(true);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flight_list, parent, false);
        return new ViewHolder(item);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // With G.promode false, positions 0, 5, 10 and so on show the banner. Visibility is only
        // ever set to VISIBLE here, and because getItemViewType returns the position, a holder is
        // only rebound to its own position, so the banner never carries over to another row.
        if (position % 5 == 0 && !G.promode) {
            holder.bannerrel.setVisibility(View.VISIBLE);
        }
        // An empty list makes getItemCount report eight rows, so this branch fills each of them
        // with loader shimmer instead of indexing flights.
        if (flights.size() == 0) {
            ///if list is empty show skeleton loaders

            holder.loc.resetLoader();
            holder.date.resetLoader();
            holder.fly.resetLoader();
            holder.flynumber.resetLoader();
            holder.time.resetLoader();
            holder.maghsad.resetLoader();
            holder.airlinepic.resetLoader();
            holder.outorin.setImageResource(R.drawable.departure);
        } else {
            holder.flynumber.setText(flights.get(position).getFlynumber());
            holder.time.setText(flights.get(position).getTime());
            holder.maghsad.setText(flights.get(position).getMaghsad());

            // Picks a logo drawable from the airline name; names with no case fall back to the
            // generic airplane icon.
            setairlinelogo(flights.get(position).getAirline(), holder);

            holder.outorin.setImageResource(R.drawable.departure);
            holder.loc.setImageResource(R.drawable.ic_location_matk);
            holder.date.setImageResource(R.drawable.ic_calendar);
            holder.fly.setImageResource(R.drawable.ic_airplane_parvazyar);

            holder.passenger.setText("مسافر این پرواز هستم");
        }
        // The handler captures the bind-time position; since each holder is tied to one position
        // through its view type, that index still matches the row when it is clicked.
        holder.foldingCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flights.size() > 0) {
                    // Two lookups run: one for the destination, labelled in city1txt, and one for
                    // the home airport G.airport, labelled in city2txt. Their results arrive
                    // through the listeners attached below.
                    GetWeather getWeather0 = new GetWeather(flights.get(position).getMaghsad(), context);
                    holder.city1txt.setText(flights.get(position).getMaghsad());
                    GetWeather getWeather1 = new GetWeather(G.airport, context);
                    holder.city2txt.setText(G.airport);
                    // Loaders are reset so the photo and both weather icons shimmer until their
                    // results arrive.
                    holder.cityimage.resetLoader();
                    holder.city1.resetLoader();
                    holder.city2.resetLoader();

                    holder.status.setText(flights.get(position).getStatus());
                    holder.airplane.setText(flights.get(position).getAircraft());
                    setcitypic(flights.get(position).getMaghsad(), holder.cityimage);
                    getWeather0.GetWeatherListener(new GetWeather.GetWeatherListener() {
                        @Override
                        public void onGetList(CurrentWeather currentWeather) {
                            // %.0f rounds to whole degrees, so 23.6 becomes "24"; the unit depends
                            // on what GetWeather requests.
                            holder.city1temp.setText(String.format("%.0f", currentWeather.getMain().getTemp()));
                            holder.city1.setVisibility(View.VISIBLE);
                            // Only the icon code of the first weather entry is used, and findicon
                            // maps it to a drawable.
                            findicon(currentWeather.getWeatherArray().get(0).getIcon(), holder.city1);

                        }

                        @Override
                        public void Faild(String error) {
                            // INVISIBLE rather than GONE keeps the icon's space, so the layout
                            // does not shift when a lookup fails.
                            holder.city1.setVisibility(View.INVISIBLE);
                            holder.city1temp.setText("اطلاعاتی در دسترس نیست");

                        }
                    });
                    // Same handling as above, for the home airport, writing into the city2 views.
                    getWeather1.GetWeatherListener(new GetWeather.GetWeatherListener() {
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

                    // The cell is toggled without waiting for the lookups; their views are filled
                    // in whenever the listeners fire.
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
                // The status and cities come from the row's Flight, so a folded cell is checked
                // the same as an opened one.
                if (flights.get(position).getStatus().equals("\u067e\u0631\u0648\u0627\u0632 \u0643\u0631\u062f")) {
                    // A shake plus a toast is the whole response for this fixed status; no
                    // fragment is opened.
                    YoYo.with(Techniques.Shake).duration(500).playOn(holder.foldingCell);
                    Toast.makeText(context, "پرواز مورد نظر شما از فرودگاه خارج شده است", Toast.LENGTH_SHORT).show();
                } else if (flights.get(position).getStatus().equals("باطل شد")) {
                    YoYo.with(Techniques.Shake).duration(500).playOn(holder.foldingCell);
                    Toast.makeText(context, "پرواز مورد نظر شما باطل شده است",
                            Toast.LENGTH_LONG).show();
                } else {
                    FragmentAccept fragmentAccept = new FragmentAccept();
                    Bundle bundle = new Bundle();
                    // inputlist false tells FragmentAccept the flight comes from this list, which
                    // marks rows with the departure icon.
                    bundle.putBoolean("inputlist", false);
                    bundle.putString("status", flights.get(position).getStatus());
                    // For a departure, city1 is the home airport (shown in city2txt) and city2 is
                    // the destination (shown in city1txt).
                    bundle.putString("city1", G.airport);
                    bundle.putString("city2", flights.get(position).getMaghsad());
                    // The flight number is read back from the row's text view, which
                    // onBindViewHolder filled from the same Flight.
                    bundle.putString("flynumber", holder.flynumber.getText().toString());
                    bundle.putString("flytime",flights.get(position).getTime());

                    fragmentAccept.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
                    // add rather than replace keeps the current screen beneath, and the back-stack
                    // entry "accept" lets Back remove the fragment with the fade animations.
                    transaction.add(R.id.main, fragmentAccept);
                    transaction.addToBackStack("accept");
                    transaction.commit();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Eight placeholder rows stand in while the list is empty; after that, the count is
        // exactly the list size.
        if (flights.size() == 0) {
            return 8;
        } else {
            return flights.size();
        }
    }


    void setairlinelogo(String name, ViewHolder h) {
        // A switch on a String needs name to be non-null. Two case labels each lead to the kis
        // drawable and two to the qsm drawable, so either name form shows the same logo.
        switch (name) {
            case "کاسپین":
                h.airlinepic.setImageResource(R.drawable.cpn);
                break;
            case "ایران ایر":
                h.airlinepic.setImageResource(R.drawable.ira);
                break;
            case "\u0627\u06cc\u0631\u0627\u0646 \u0627\u064a\u0631\u062a\u0648\u0631":
                h.airlinepic.setImageResource(R.drawable.irb);
                break;
            case "آسمان":
                h.airlinepic.setImageResource(R.drawable.irc);
                break;
            case "ماهان":
                h.airlinepic.setImageResource(R.drawable.irm);
                break;
            case "ساها":
                h.airlinepic.setImageResource(R.drawable.irz);
                break;
            case "زاگرس":
                h.airlinepic.setImageResource(R.drawable.izg);
                break;
            case "کیش ایر":
                h.airlinepic.setImageResource(R.drawable.kis);
                break;
            case "کیش":
                h.airlinepic.setImageResource(R.drawable.kis);
                break;
            case "کارون":
                h.airlinepic.setImageResource(R.drawable.kru);
                break;
            case "معراج":
                h.airlinepic.setImageResource(R.drawable.mrj);
                break;
            case "پویا":
                h.airlinepic.setImageResource(R.drawable.pya);
                break;
            case "قشم ایر":
                h.airlinepic.setImageResource(R.drawable.qsm);
                break;
            case "قشم":
                h.airlinepic.setImageResource(R.drawable.qsm);
                break;
            case "سپهران":
                h.airlinepic.setImageResource(R.drawable.shi);
                break;
            case "تابان":
                h.airlinepic.setImageResource(R.drawable.tbn);
                break;
            case "آتا":
                h.airlinepic.setImageResource(R.drawable.tbz);
                break;
            default:
                h.airlinepic.setImageResource(R.drawable.ic_airplane_parvazyar);
                break;

        }
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the third row is always id 2, whichever Flight fills
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands a holder built for one
        // position to another, and no two rows share recycled holders.
        return position;
    }

    /**
     * Asks Account for the picture file name of the city, then loads that picture into img once
     * the callback fires.
     */
    void setcitypic(String name, ImageView img) {
        Account account = new Account(context);
        account.citypic(name);
        account.setfinishcitypic(new Account.Finishcitypic() {
            @Override
            public void requestFinished(String pic) {
                String mainurl = context.getString(R.string.server);
                // The URL is the server base string plus "parvazyarpic/" plus the returned name,
                // so base B and pic "a.jpg" give B + "parvazyarpic/a.jpg". The base must end with
                // a slash for the parts to join correctly.
                String url = mainurl + "parvazyarpic/" + pic;
                // fit() waits until img is measured, and centerCrop fills it by cropping the
                // overflow.
                Picasso.get().load(url).centerCrop().fit().into(img);
            }
        });

    }

    /**
     * Looks up every view once per holder, and given getItemViewType, each holder serves only one
     * position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView passenger;
        RelativeLayout btnrel, bannerrel;
        TextView city1temp, city2temp, city1txt, city2txt, status, airplane;
        LoaderImageView cityimage, city1, city2;
        FoldingCell foldingCell;
        LoaderImageView loc, date, fly;
        LoaderTextView flynumber, time, maghsad;
        LoaderImageView airlinepic;
        ImageView outorin;
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            passenger = itemView.findViewById(R.id.passenger);
            btnrel = itemView.findViewById(R.id.btn_rel);
            bannerrel = itemView.findViewById(R.id.bannerrel);
            city1temp = itemView.findViewById(R.id.city1temp);
            city2temp = itemView.findViewById(R.id.city2temp);

            // city1txt and city2txt are the city name labels (ids city1 and city2), while the
            // fields named city1 and city2 are the weather icons (ids city1img and city2img).
            city1txt = itemView.findViewById(R.id.city1);
            city2txt = itemView.findViewById(R.id.city2);

            status = itemView.findViewById(R.id.statustxt);
            airplane = itemView.findViewById(R.id.aircraft);
            cityimage = itemView.findViewById(R.id.cityimg);
            city1 = itemView.findViewById(R.id.city1img);
            city2 = itemView.findViewById(R.id.city2img);
            foldingCell = itemView.findViewById(R.id.folding_cell);
            loc = itemView.findViewById(R.id.loc);
            date = itemView.findViewById(R.id.cal);
            fly = itemView.findViewById(R.id.air);
            flynumber = itemView.findViewById(R.id.flynumber);
            time = itemView.findViewById(R.id.time);
            maghsad = itemView.findViewById(R.id.city);
            airlinepic = itemView.findViewById(R.id.airlinelogo);
            outorin = itemView.findViewById(R.id.outorin);
            relativeLayout = itemView.findViewById(R.id.root);

        }
    }

    /**
     * The codes are OpenWeatherMap icon ids: two digits for the condition, then d for day or n for
     * night. 03d and 03n share one drawable, as do 10d and 10n. A code with no case leaves the
     * image unchanged.
     */
    void findicon(String icon, ImageView img) {
        // The code comes from the first weather entry of a successful lookup; as with any String
        // switch, a null code would throw here.
        switch (icon) {
            case "01d":
                img.setImageResource(R.drawable.d01);
                break;
            case "02d":
                img.setImageResource(R.drawable.d02);
                break;
            case "03d":
                img.setImageResource(R.drawable.dn03);
                break;
            case "03n":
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
            default:
                break;
        }
    }
}
