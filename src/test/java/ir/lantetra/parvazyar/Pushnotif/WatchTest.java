/*
 * Robolectric tests of the flight-watch feature: the row button in MainActivity's flight lists,
 * its accept dialog, and FlyListenerService polling the test backend and posting notices or
 * starting ProAlarmActivity. Most tests skip the UI: they write the watch straight into the
 * "prefs" preferences with watch(), create the service, then run the main looper's clock forward
 * so it polls. Results are read from server.requests, the list of paths asked, and from the notice
 * under FlyListenerService.notificationId. Tests edit the server's flights and G state in place,
 * so setUp snapshots them and tearDown restores them.
 */
package ir.lantetra.parvazyar.Pushnotif;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.lantetra.parvazyar.Account;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.Main.MainActivity;
import ir.lantetra.parvazyar.R;
import stub.BackendServer;

import static ir.lantetra.parvazyar.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * Backend from Host.start(); tests change its flights JSON in place and count its requests
     * list to see when the service has polled.
     */
    BackendServer server;
    /**
     * Kept as text, not as the object, because flight() returns live objects and tests put() new
     * statuses into them.
     */
    String saved;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        saved = server.flights.toString();
        // The main lists, watch() and flight() all assume this airport.
        G.airport = "مهرآباد";
    }

    @After
    public void tearDown() throws Exception {
        // Undoes server.down() from the offline test.
        server.up();
        // One test sets pro mode by hand and another waits for the plan check to set it, so each
        // test starts with it off.
        G.promode = false;
        // Replacing the whole "in" and "out" arrays drops every status put() by a test; other keys
        // of flights are left alone.
        JSONObject original = new JSONObject(saved);
        server.flights.put("in", original.get("in"));
        server.flights.put("out", original.get("out"));
    }

    /**
     * Scrolling first makes the RecyclerView lay out and bind a holder for the position, since
     * findViewHolderForAdapterPosition gives null for positions not laid out. The row stays
     * folded.
     */
    static View folded(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Host.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(RecyclerView list, int position) throws Exception {
        View row = folded(list, position);
        // A click on the folding cell unfolds the row; it counts as ready once its status text has
        // been filled in.
        row.findViewById(R.id.folding_cell).performClick();
        Host.until(() -> !text(row, R.id.statustxt).isEmpty());
        return row;
    }

    MainActivity main() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView arrivals = activity.findViewById(R.id.inlist).findViewById(R.id.recycler);
        RecyclerView departures = activity.findViewById(R.id.outlist).findViewById(R.id.recycler);
        // The test server gives four arrivals and three departures for this airport; tests then
        // name rows by these indexes.
        Host.until(() -> arrivals.getAdapter().getItemCount() == 4 && departures.getAdapter().getItemCount() == 3);
        return activity;
    }

    @Test
    public void passengerButtonRefusesCancelledLandedAndDepartedFlights() throws Exception {
        MainActivity activity = main();
        RecyclerView arrivals = activity.findViewById(R.id.inlist).findViewById(R.id.recycler);
        // Each of the three refusals ends in a toast with no dialog: arrival 2 is checked from an
        // unfolded row, arrival 3 and departure 1 from folded ones.
        row(arrivals, 2).findViewById(R.id.btn_rel).performClick();
        assertEquals("پرواز مورد نظر شما باطل شده است", ShadowToast.getTextOfLatestToast());
        folded(arrivals, 3).findViewById(R.id.btn_rel).performClick();
        assertEquals("پرواز مورد نظر شما وارد فرودگاه شده است", ShadowToast.getTextOfLatestToast());

        // Switches to the departures tab before its rows are used.
        activity.findViewById(R.id.outbtn).performClick();
        RecyclerView departures = activity.findViewById(R.id.outlist).findViewById(R.id.recycler);
        folded(departures, 1).findViewById(R.id.btn_rel).performClick();
        assertEquals("پرواز مورد نظر شما از فرودگاه خارج شده است", ShadowToast.getTextOfLatestToast());
        // Runs pending work so that any dialog the clicks had opened would now be attached; none
        // is.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.okey));
    }

    @Test
    public void acceptStoresTheFlightAndStartsTheWatcher() throws Exception {
        MainActivity activity = main();
        RecyclerView arrivals = activity.findViewById(R.id.inlist).findViewById(R.id.recycler);
        // the row is never unfolded: the button reads the row's own flight
        View row = folded(arrivals, 0);
        row.findViewById(R.id.btn_rel).performClick();
        // The dialog asks whether the flight's status should be reported every 15 minutes.
        Host.until(() -> activity.findViewById(R.id.okey) != null);
        assertEquals("وضعیت پرواز مورد نظر هر 15 دقیقه به اطلاع شما برسد ؟", text(activity.findViewById(R.id.rootrel), R.id.msg));
        // Cancel closes the dialog without storing the flight or starting a service.
        activity.findViewById(R.id.cancel).performClick();
        Host.until(() -> activity.findViewById(R.id.okey) == null);
        assertNull(shadowOf(activity).getNextStartedService());

        row.findViewById(R.id.btn_rel).performClick();
        Host.until(() -> activity.findViewById(R.id.okey) != null);
        // Accepting stores arrival 0 as the server gives it. city1 is the chosen airport, city2
        // the other end, and inputlist true marks a flight from the arrivals list.
        activity.findViewById(R.id.okey).performClick();
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals("IR452", prefs.getString("flynumber", null));
        assertEquals("مهرآباد", prefs.getString("city1", null));
        assertEquals("مشهد", prefs.getString("city2", null));
        assertEquals("10:30", prefs.getString("flytime", null));
        assertEquals("در حال پرواز", prefs.getString("status", null));
        assertTrue(prefs.getBoolean("inputlist", false));
        assertTrue(prefs.getBoolean("notifservice", false));
        // FlyListenerService is the service that gets started.
        assertEquals(FlyListenerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        Host.until(() -> activity.findViewById(R.id.okey) == null);
    }

    // What FragmentAccept stores for a flight.
    static void watch(boolean inputlist, String flynumber, String city2, String time, String status) {
        // commit() writes at once, so a service created on the next line reads these values;
        // notifservice true marks the watch as on.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("inputlist", inputlist).putString("status", status).putString("city1", "مهرآباد")
                .putString("city2", city2).putString("flynumber", flynumber).putString("flytime", time)
                .putBoolean("notifservice", true).commit();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static String title() {
        // Null when no notice is posted; otherwise the notice's title, which tests compare with
        // status texts.
        Notification notification = shadowOf(notifications()).getNotification(FlyListenerService.notificationId);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    static JSONObject flight(BackendServer server, String direction, int index) throws Exception {
        // The returned object sits inside server.flights, so a put() on it changes what the server
        // answers at the next poll.
        return server.flights.getJSONObject(direction).getJSONArray("مهرآباد").getJSONObject(index);
    }

    // Waits for the watcher's poll to end, then lets the next one come due.
    void poll(BackendServer server) throws Exception {
        // Counts requests first, runs 15 minutes of looper time (the interval without a plan), and
        // waits for a new request. The real sleep gives the answer time to arrive, then idle()
        // runs whatever that posted to the main thread.
        int before = server.requests.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Host.until(() -> server.requests.size() > before);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the watcher's clock run on and tells whether it asked the server anything meanwhile.
    boolean asksWithin(BackendServer server, Duration time) throws Exception {
        // Same steps as poll() but does not wait for a request, so a false result means no poll
        // came due within the time given.
        int before = server.requests.size();
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return server.requests.size() > before;
    }

    @Test
    public void statusChangePostsNoticeWhoseActionsDismissAndStop() throws Exception {
        // an account with no plan, pro mode and a short interval left from an earlier one
        G.promode = true;
        // Stored status equals the server's status for IR452 at 10:30, so the first poll finds no
        // change.
        watch(true, "IR452", "مشهد", "10:30", "در حال پرواز");
        // The 14-minute check below shows that this leftover 3 is not used once the plan check
        // finds no plan.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("prodelay", 3).commit();
        ServiceController<FlyListenerService> service = Robolectric.buildService(FlyListenerService.class).create();
        // Ends once the first poll has been asked and the plan check has turned G.promode off for
        // an account without a plan.
        Host.until(() -> server.requests.contains("/api/input_flight.php") && !G.promode);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("an unchanged status posts nothing", title());
        assertFalse("without a plan the interval is 15 minutes", asksWithin(server, Duration.ofMinutes(14)));

        // Arrival 0 is the watched IR452; only the next poll can see the new status.
        flight(server, "in", 0).put("status", "نشست");
        poll(server);
        Host.until(() -> title() != null);
        // The title carries the new status and the text names city2 as the origin; the stored
        // status is replaced by the new one.
        assertEquals("وضعیت : نشست", title());
        Notification notice = shadowOf(notifications()).getNotification(FlyListenerService.notificationId);
        assertEquals("پرواز مورد نظر شما از مبدا مشهد", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("نشست", RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("status", null));
        // The plan check clears only G.promode and writes no true into the default preferences.
        assertFalse("a user without a plan stays without one",
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("promode", false));

        // The notice's first action is dismiss: handing its saved intent back to the service
        // cancels the notice.
        Intent ok = shadowOf(notice.actions[0].actionIntent).getSavedIntent();
        service.withIntent(ok).startCommand(0, 1);
        assertNull(title());

        // The second action is stop: it turns notifservice off and no poll follows within an hour.
        // The start ids only need to differ.
        Intent stop = shadowOf(notice.actions[1].actionIntent).getSavedIntent();
        service.withIntent(stop).startCommand(0, 2);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("notifservice", true));
        assertFalse("no poll after STOP", asksWithin(server, Duration.ofMinutes(60)));
    }

    @Test
    public void departureNoticeNamesTheCounter() throws Exception {
        // inputlist false makes this a departure. Even at the first poll its title gives a counter
        // number rather than a status.
        watch(false, "IR453", "مشهد", "13:00", "طبق برنامه");
        Robolectric.buildService(FlyListenerService.class).create();
        Host.until(() -> title() != null);
        assertEquals("وضعیت : مراجعه به کانتر شماره ی 12", title());
    }

    @Test
    public void watcherMatchesNumberCityAndTimeElseExpires() throws Exception {
        // the same number and city at another time is another flight
        watch(true, "IR452", "مشهد", "22:30", "در حال پرواز");
        Robolectric.buildService(FlyListenerService.class).create();
        Host.until(() -> title() != null);
        assertEquals("پرواز شما منقضی شد", title());
        // the notice comes once: no more polls until a new watch
        notifications().cancelAll();
        assertFalse(asksWithin(server, Duration.ofMinutes(60)));
        assertNull(title());
    }

    @Test
    public void failedOrOfflinePollPostsNotConnected() throws Exception {
        watch(true, "IR452", "مشهد", "10:30", "در حال پرواز");
        // The poll fails against the stopped server and the service posts the not-connected
        // notice.
        server.down();
        Robolectric.buildService(FlyListenerService.class).create();
        Host.until(() -> title() != null);
        assertEquals("دستگاه شما به اینترنت متصل نیست!", title());

        // Cleared first, so the title seen after 15 minutes is a new post made while the device is
        // offline.
        notifications().cancelAll();
        Host.offline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("دستگاه شما به اینترنت متصل نیست!", title());
    }

    @Test
    public void secondWatchFollowsTheNewFlight() throws Exception {
        watch(true, "IR452", "مشهد", "10:30", "در حال پرواز");
        ServiceController<FlyListenerService> service = Robolectric.buildService(FlyListenerService.class).create();
        // Waits for the first watch's poll and its handling before the watch is replaced.
        Host.until(() -> server.requests.contains("/api/input_flight.php"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        watch(true, "W51062", "لارستان", "11:15", "طبق برنامه");
        // A new start command makes the running service read the new watch from the preferences.
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), FlyListenerService.class)).startCommand(0, 1);

        // Both flights change, yet the notice speaks only of W51062 from Larestan, arrival 1, and
        // its stored status.
        flight(server, "in", 0).put("status", "نشست");
        flight(server, "in", 1).put("status", "تاخیر");
        poll(server);
        Host.until(() -> title() != null);
        assertEquals("وضعیت : تاخیر", title());
        Notification notice = shadowOf(notifications()).getNotification(FlyListenerService.notificationId);
        assertEquals("پرواز مورد نظر شما از مبدا لارستان", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("تاخیر", RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("status", null));
    }

    @Test
    public void runningPlanOpensTheAlarmInsteadAndItsStopEndsPolling() throws Exception {
        // a running plan, not yet known to this start of the app
        Account account = new Account(RuntimeEnvironment.getApplication());
        // Both callbacks bump the same counter, so the waits for 1 and then 2 make registration
        // end before the purchase starts.
        int[] answers = {0};
        account.setFinishregister(x -> answers[0]++);
        account.setFinishbuy(x -> answers[0]++);
        // The address carries nanoTime, so each run registers a new address.
        account.register("watch-" + System.nanoTime() + "@mail.example", "09123456789");
        Host.until(() -> answers[0] == 1);
        account.buy(1);
        Host.until(() -> answers[0] == 2);

        // The stored status differs from the server's, so the poll finds a change.
        watch(true, "IR452", "مشهد", "10:30", "طبق برنامه");
        // the plan check answers first
        server.held.put("/api/input_flight.php", 1000);
        ServiceController<FlyListenerService> controller = Robolectric.buildService(FlyListenerService.class).create();
        FlyListenerService service = controller.get();
        // With a plan the change opens ProAlarmActivity with the flight number, the new status and
        // an airline logo name, and posts no notice.
        Host.until(() -> G.promode && shadowOf(service).peekNextStartedActivity() != null);
        Intent alarm = shadowOf(service).getNextStartedActivity();
        assertEquals(ProAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("IR452", alarm.getStringExtra("flynumber"));
        assertEquals("در حال پرواز", alarm.getStringExtra("status"));
        assertEquals("ایران ایر", alarm.getStringExtra("airlinelogo"));
        assertNull(title());

        // the alarm's STOP stops the service; a later watch is another service's
        controller.destroy();
        watch(true, "W51062", "لارستان", "11:15", "طبق برنامه");
        assertFalse(asksWithin(server, Duration.ofMinutes(60)));
    }
}
