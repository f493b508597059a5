/*
 * Checks the arrival and departure lists MainActivity builds from the stub server: row contents,
 * which endpoints each airport uses, the not-found text, the placeholder rows of an empty adapter,
 * discarding late answers after the airport changes, the retry view after a failure or when
 * offline, and the search box. open sets G.airport before building the activity so the new
 * activity loads that airport, and list finds the RecyclerView inside one of the two list
 * containers; MainActivityTest reuses list. Expected counts follow the stub's data: Mehrabad has
 * four arrivals and three departures, Kish two and one, Imam Khomeini one each, Yazd none.
 */
package ir.lantetra.parvazyar.Main;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ir.lantetra.parvazyar.FlightPack.Flight;
import ir.lantetra.parvazyar.FlightPack.GetFlights;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.R;
import stub.BackendServer;

import static ir.lantetra.parvazyar.Host.image;
import static ir.lantetra.parvazyar.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlightListsTest {

    /**
     * A new stub per test, so requests, failing and held start empty.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    MainActivity open(String airport) {
        G.airport = airport;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Both containers hold a view with id recycler, so the search is scoped to the container
     * first.
     */
    static RecyclerView list(MainActivity activity, int container) {
        return activity.findViewById(container).findViewById(R.id.recycler);
    }

    @Test
    public void arrivalsShowNumberTimeOriginAndLogo() throws Exception {
        MainActivity activity = open("مهرآباد");
        RecyclerView arrivals = list(activity, R.id.inlist);
        // More than one child is needed because the second row's logo is checked too.
        Host.until(() -> arrivals.getAdapter().getItemCount() == 4 && arrivals.getChildCount() > 1);
        View row = arrivals.getChildAt(0);
        assertEquals("IR452", text(row, R.id.flynumber));
        assertEquals("10:30", text(row, R.id.time));
        assertEquals("مشهد", text(row, R.id.city));
        assertEquals(R.drawable.ira, image(row, R.id.airlinelogo));
        // The outorin icon tells arrivals (innerval) from departures (departure).
        assertEquals(R.drawable.innerval, image(row, R.id.outorin));
        assertEquals(R.drawable.irm, image(arrivals.getChildAt(1), R.id.airlinelogo));
        assertTrue(server.requests.contains("/api/input_flight.php"));
    }

    @Test
    public void departuresShowNumberTimeDestinationAndLogo() throws Exception {
        MainActivity activity = open("مهرآباد");
        // Departure rows are read only after switching to the departures container with outbtn.
        activity.findViewById(R.id.outbtn).performClick();
        RecyclerView departures = list(activity, R.id.outlist);
        Host.until(() -> departures.getAdapter().getItemCount() == 3 && departures.getChildCount() > 1);
        View row = departures.getChildAt(0);
        assertEquals("IR453", text(row, R.id.flynumber));
        assertEquals("13:00", text(row, R.id.time));
        assertEquals("مشهد", text(row, R.id.city));
        assertEquals(R.drawable.ira, image(row, R.id.airlinelogo));
        assertEquals(R.drawable.departure, image(row, R.id.outorin));
        assertEquals(R.drawable.izg, image(departures.getChildAt(1), R.id.airlinelogo));
        assertTrue(server.requests.contains("/api/output_flight.php"));
    }

    @Test
    public void emptyListShowsEightSkeletonRows() {
        MainActivity activity = open("مهرآباد");
        // A separate adapter over an empty list, not the activity's own, so its placeholder state
        // is tested in isolation.
        InputFlightsListAdapter adapter = new InputFlightsListAdapter(activity, new ArrayList<>(), activity.getSupportFragmentManager());
        // With no flights the adapter reports eight items rather than zero.
        assertEquals(8, adapter.getItemCount());
        InputFlightsListAdapter.ViewHolder holder = adapter.createViewHolder(list(activity, R.id.inlist), 0);
        adapter.bindViewHolder(holder, 0);
        // A placeholder row has empty text and a plain color background in place of data.
        assertEquals("", holder.flynumber.getText().toString());
        assertTrue(holder.flynumber.getBackground() instanceof ColorDrawable);
        // the passenger button on a placeholder row does nothing
        holder.btnrel.performClick();
        OutputFlightsListAdapter outAdapter = new OutputFlightsListAdapter(activity, new ArrayList<>(), activity.getSupportFragmentManager());
        OutputFlightsListAdapter.ViewHolder outHolder = outAdapter.createViewHolder(list(activity, R.id.outlist), 0);
        outAdapter.bindViewHolder(outHolder, 0);
        outHolder.btnrel.performClick();
        // Idling runs any work the clicks posted; no msg view, which FragmentAccept shows, means
        // neither placeholder button opened the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.msg));
    }

    @Test
    public void imamKhomeiniUsesItsOwnEndpoints() throws Exception {
        MainActivity activity = open("امام خمینی");
        RecyclerView arrivals = list(activity, R.id.inlist);
        RecyclerView departures = list(activity, R.id.outlist);
        // One laid-out child is awaited so the single arrival row can be read.
        Host.until(() -> arrivals.getAdapter().getItemCount() == 1 && departures.getAdapter().getItemCount() == 1
                && arrivals.getChildCount() == 1);
        assertEquals("TK878", text(arrivals.getChildAt(0), R.id.flynumber));
        assertEquals("استانبول", text(arrivals.getChildAt(0), R.id.city));
        assertTrue(server.requests.contains("/api/input_emam.php"));
        assertTrue(server.requests.contains("/api/output_emam.php"));
        // Imam Khomeini must not also hit the Mehrabad arrivals endpoint.
        assertTrue(!server.requests.contains("/api/input_flight.php"));
    }

    @Test
    public void airportWithoutFlightsShowsNotFound() throws Exception {
        MainActivity activity = open("یزد");
        View inText = activity.findViewById(R.id.inlist).findViewById(R.id.textView);
        View outText = activity.findViewById(R.id.outlist).findViewById(R.id.textView);
        Host.until(() -> inText.getVisibility() == View.VISIBLE && outText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity, R.id.inlist).getVisibility());
    }

    @Test
    public void answersForReplacedListsAreDropped() throws Exception {
        // Holding back the Mehrabad answers keeps them pending while the airport changes to Kish.
        server.held.put("/api/input_flight.php", 1000);
        server.held.put("/api/output_flight.php", 1000);
        MainActivity activity = open("مهرآباد");
        G.airport = "کیش";
        // Changing the title after G.airport is how this test starts the Kish load.
        MainActivity.title.setText(" فرودگاه کیش");
        Host.until(() -> list(activity, R.id.inlist).getAdapter().getItemCount() == 2);
        // The sleep outlasts the held Mehrabad answers, so they arrive; the next wait shows they
        // did not replace Kish's counts (two arrivals, one departure) with Mehrabad's four and
        // three.
        Thread.sleep(1500);
        Host.until(() -> list(activity, R.id.outlist).getAdapter().getItemCount() == 1
                && list(activity, R.id.inlist).getAdapter().getItemCount() == 2);
    }

    @Test
    public void failedRequestShowsRetryWhichReloads() throws Exception {
        // the failure comes while the app is in the background
        server.failing.add("/api/input_flight.php");
        // Failing and held together make the request fail late enough for the controller to pause
        // and stop the activity first.
        server.held.put("/api/input_flight.php", 3000);
        G.airport = "مهرآباد";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        // G.retry shows the failure was recorded while stopped; after resuming, the retry view
        // tryy must still appear.
        Host.until(() -> G.retry);
        MainActivity activity = controller.start().resume().get();
        Host.until(() -> activity.findViewById(R.id.tryy) != null);
        // Clearing both before the click lets the reload succeed without delay.
        server.failing.clear();
        server.held.clear();
        activity.findViewById(R.id.tryy).performClick();
        // The retry view leaves and both lists fill, so one retry reloads arrivals and departures.
        Host.until(() -> activity.findViewById(R.id.tryy) == null
                && list(activity, R.id.inlist).getAdapter().getItemCount() == 4
                && list(activity, R.id.outlist).getAdapter().getItemCount() == 3);
    }

    @Test
    public void offlineShowsRetry() throws Exception {
        Host.offline();
        MainActivity activity = open("مهرآباد");
        Host.until(() -> activity.findViewById(R.id.tryy) != null);
        // No request reached the server while offline.
        assertTrue(server.requests.isEmpty());

        // with no context to send from, a fetch reports the same as offline
        boolean[] answered = {false};
        GetFlights noContext = new GetFlights("مهرآباد");
        noContext.EndListener(new GetFlights.EndListener() {
            @Override
            public void onoutListReady(List<Flight> flightList, boolean error) {
            }

            @Override
            public void oninListReady(List<Flight> flightList, boolean error) {
                answered[0] = flightList == null && !error;
            }
        });
        // answered is checked as soon as getinputflights returns, so the callback must come
        // synchronously, with a null list and error false.
        noContext.getinputflights();
        assertTrue(answered[0]);
    }

    @Test
    public void searchKeepsMatchesOnEachField() throws Exception {
        MainActivity activity = open("مهرآباد");
        RecyclerView arrivals = list(activity, R.id.inlist);
        Host.until(() -> arrivals.getAdapter().getItemCount() == 4);
        EditText search = activity.findViewById(R.id.inlist).findViewById(R.id.editTextsearch);
        // Each pair is a query and the only flight number expected to remain; the queries match
        // flight number, airline, origin, status and time, and "IR4" shows partial matches count.
        String[][] cases = {{"IR4", "IR452"}, {"ماهان", "W51062"}, {"شیراز", "IV6213"}, {"نشست", "EP3821"}, {"11:1", "W51062"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            RecyclerView shown = list(activity, R.id.inlist);
            Host.until(() -> shown.getAdapter().getItemCount() == 1 && shown.getChildCount() == 1);
            assertEquals(c[0], c[1], text(shown.getChildAt(0), R.id.flynumber));
        }
        View inText = activity.findViewById(R.id.inlist).findViewById(R.id.textView);
        search.setText("XYZ");
        // A query matching nothing hides the list with GONE and shows the not-found text.
        Host.until(() -> inText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity, R.id.inlist).getVisibility());
        // Clearing the query brings back all four arrivals and hides the text again.
        search.setText("");
        Host.until(() -> list(activity, R.id.inlist).getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, list(activity, R.id.inlist).getVisibility());
        assertEquals(View.GONE, inText.getVisibility());

        activity.findViewById(R.id.outbtn).performClick();
        RecyclerView departures = list(activity, R.id.outlist);
        Host.until(() -> departures.getAdapter().getItemCount() == 3);
        EditText outSearch = activity.findViewById(R.id.outlist).findViewById(R.id.editTextsearch);
        // This query matches no departure; the next one must bring the list back from the
        // not-found state.
        outSearch.setText("ep7711");
        Host.until(() -> activity.findViewById(R.id.outlist).findViewById(R.id.textView).getVisibility() == View.VISIBLE);
        outSearch.setText("اهواز");
        Host.until(() -> departures.getAdapter().getItemCount() == 1 && departures.getChildCount() == 1);
        assertEquals(View.VISIBLE, departures.getVisibility());
        assertEquals("HH6252", text(departures.getChildAt(0), R.id.flynumber));
    }
}
