/*
 * Shows the flight list that GetFlights returns from getinputflights for G.airport, with a search
 * box that filters it and a floating button that opens a menu. onCreateView looks up the views and
 * builds the GetFlights object; onViewCreated then runs initlist, which attaches an empty adapter
 * and starts the request, and after that it adds the scroll, click and text listeners. The list
 * from a successful load is kept in flightsearch, which the search filter reads. Until that load
 * succeeds, flightsearch stays empty and typing changes nothing. A failed load either shows the
 * not-found text or adds a retry screen, guarded by the shared G.retry flag.
 */
package ir.lantetra.parvazyar.Main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.lantetra.parvazyar.FlightPack.Flight;
import ir.lantetra.parvazyar.FlightPack.GetFlights;
import ir.lantetra.parvazyar.FragmentRetry;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class FragmentInputFlightsList extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private TextView textView;

    private EditText search;
    /**
     * Full list from the last successful load and the only source the search filter reads. It is
     * replaced by reference with the list GetFlights hands back.
     */
    private List<Flight> flightsearch;
    /**
     * Static, so each onCreateView overwrites it and it always points at the button of the most
     * recently created view. Code outside this class can also reach it.
     */
    public static FloatingActionButton flb;
    private GetFlights getFlights;

    public FragmentInputFlightsList() {

        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flight_list_in, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        // Takes G.airport as it is when the view is created; a later change to G.airport does not
        // reach this instance.
        getFlights = new GetFlights(G.airport, getActivity());

        flb = view.findViewById(R.id.flb);

        search = view.findViewById(R.id.editTextsearch);
        flightsearch = new ArrayList<>();
        textView = view.findViewById(R.id.textView);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Must run before the listeners below, since it gives the RecyclerView its layout manager
        // and first adapter and starts the network request.
        initlist();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down hides the button and scrolling up shows it. A call with dy 0,
                // which RecyclerView makes after a layout pass, also shows it. The visibility test
                // makes each animation play once per change of direction, not on every scroll
                // event.
                if (dy > 0 && flb.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.FadeOutDown)
                            .duration(500)
                            .repeat(0)
                            .playOn(flb);
                    flb.setVisibility(View.INVISIBLE);
                } else if (dy < 0 && flb.getVisibility() != View.VISIBLE) {
                    YoYo.with(Techniques.FadeInUp)
                            .duration(500)
                            .repeat(0)
                            .playOn(flb);
                    flb.setVisibility(View.VISIBLE);
                } else if (dy == 0 && flb.getVisibility() != View.VISIBLE) {
                    YoYo.with(Techniques.FadeInUp)
                            .duration(500)
                            .repeat(0)
                            .playOn(flb);
                    flb.setVisibility(View.VISIBLE);
                }
            }
        });

        flb.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Tells the menu, through its arguments, that it was opened from this list. The
                // button is hidden while the menu sits on top, and the back stack entry "menu"
                // lets Back remove the menu.
                bundle.putBoolean("inputlist", true);
                flb.setVisibility(View.INVISIBLE);
                FragmentRotateMenu fragmentRotateMenu = new FragmentRotateMenu();
                fragmentRotateMenu.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.main, fragmentRotateMenu);
                transaction.addToBackStack("menu");
                transaction.commit();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips filtering before any successful load, so typing early neither hides the
                // list nor shows the not-found text.
                if (flightsearch.size() == 0) {
                    return;
                }
                // The list is shown again; a query that matches nothing hides it below.
                recyclerView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // An empty query restores the full loaded list.
                if (s.toString().equals("")) {
                    adapter = new InputFlightsListAdapter(getActivity(), flightsearch, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                } else {
                    List<Flight> tmp = new ArrayList<>();
                    for (int i = 0; i < flightsearch.size(); i++) {
                        // Case-sensitive substring match over five fields in turn. The else-if
                        // chain adds a flight once even if several fields match: with query "12",
                        // a flight whose number and time both contain "12" is added once. Each
                        // getter must return non-null, because contains is called on its result.
                        if (flightsearch.get(i).getFlynumber().contains(s.toString())) {
                            tmp.add(flightsearch.get(i));
                        } else if (flightsearch.get(i).getAirline().contains(s.toString())) {
                            tmp.add(flightsearch.get(i));
                        } else if (flightsearch.get(i).getMabda().contains(s.toString())) {
                            tmp.add(flightsearch.get(i));
                        } else if (flightsearch.get(i).getStatus().contains(s.toString())) {
                            tmp.add(flightsearch.get(i));
                        } else if (flightsearch.get(i).getTime().contains(s.toString())) {
                            tmp.add(flightsearch.get(i));
                        }
                    }
                    // The filtered adapter is attached even when tmp is empty; the empty case then
                    // hides the list and shows the not-found text instead.
                    adapter = new InputFlightsListAdapter(getActivity(),tmp, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                    if (tmp.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        adapter = new InputFlightsListAdapter(getActivity(),tmp, getActivity().getSupportFragmentManager());
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private void initlist() {
        recyclerView.setHasFixedSize(true);
        // A vertical LinearLayoutManager gives the one-column flight list.
        layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(layoutManager);

        SlideInUpAnimator slideInUpAnimator = new SlideInUpAnimator(new OvershootInterpolator(1f));
        recyclerView.setItemAnimator(slideInUpAnimator);
        // Every item animation (add, remove, move, change) lasts 1000 ms.
        recyclerView.getItemAnimator().setAddDuration(1000);
        recyclerView.getItemAnimator().setRemoveDuration(1000);
        recyclerView.getItemAnimator().setMoveDuration(1000);
        recyclerView.getItemAnimator().setChangeDuration(1000);

        // An empty adapter is attached at once, so the RecyclerView has an adapter while the
        // request is still running.
        List<Flight> tmp = new ArrayList<>();
        adapter = new InputFlightsListAdapter(getActivity(),tmp, getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        getFlights.EndListener(new GetFlights.EndListener() {
            @Override
            public void oninListReady(List<Flight> flights, boolean error) {

                // A list replaced or closed before its answer came has nothing left to show it on.
                if (!isAdded())
                    return;

                //Is Not found
                if (flights == null && error || flights != null && flights.size() == 0) {
                    // && binds tighter than ||, so this case is a null list with error set, or a
                    // non-null empty list. Either one only shows the not-found text.
                    recyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    return;
                }

                //There is Error
                if (flights == null && G.retry == false) {

                    // A null list without the error flag lands here. G.retry is set before the
                    // retry screen is added, so a later failure while it is still true adds no
                    // second screen. With G.retry already true, the code falls through to the
                    // non-null check, which fails, and the view is left unchanged.
                    G.retry = true;
                    FragmentRetry fragmentRetry = new FragmentRetry();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
                    transaction.add(R.id.main, fragmentRetry);
                    transaction.addToBackStack("try");
                    // The answer may come while the screen is stopped in the background.
                    transaction.commitAllowingStateLoss();
                    return;
                }

                if (flights != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    // Stores the loaded list so the search watcher can filter it from now on.
                    flightsearch = flights;
                    adapter = new InputFlightsListAdapter(getActivity(), flights, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                    return;
                }
            }

            @Override
            public void onoutListReady(List<Flight> flights, boolean fail) {
            }
        });
        // The result arrives through the EndListener registered above; only oninListReady is
        // handled.
        getFlights.getinputflights();
    }
}
