/*
 * Exercises MainActivity's header and menu actions against the stub server. Clicking the static
 * title opens an airport picker whose chosen row replaces the title and G.airport and reloads both
 * lists; picker rows must keep the right airport after rows are recycled; the bug report form
 * refuses empty text and otherwise starts a mail chooser; the plans button starts
 * BuyPlansActivity. setUp starts the stub and sets G.airport to Mehrabad before each test builds
 * its activity.
 */
package ir.lantetra.parvazyar.Main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.lantetra.parvazyar.BuyPlans.BuyPlansActivity;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.R;
import stub.BackendServer;

import static ir.lantetra.parvazyar.Host.text;
import static ir.lantetra.parvazyar.Main.FlightListsTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        G.airport = "مهرآباد";
    }

    @Test
    public void titlePicksAnotherAirportAndBothListsReload() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title is a leading space, the word for airport, and the airport name.
        assertEquals(" فرودگاه مهرآباد", MainActivity.title.getText().toString());
        Host.until(() -> list(activity, R.id.inlist).getAdapter().getItemCount() == 4
                && list(activity, R.id.outlist).getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.outbtn).performClick();
        // outbtn shows the departures container and hides arrivals with GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.outlist).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.inlist).getVisibility());

        MainActivity.title.performClick();
        // The picker lives in the view with id relative; its search field filters the airports.
        Host.until(() -> activity.findViewById(R.id.editTextsearch) != null && activity.findViewById(R.id.relative) != null);
        ((EditText) activity.findViewById(R.id.relative).findViewById(R.id.editTextsearch)).setText("کیش");
        RecyclerView picker = activity.findViewById(R.id.relative).findViewById(R.id.recycler);
        // Typing Kish leaves a single picker row.
        Host.until(() -> picker.getChildCount() == 1);
        picker.getChildAt(0).findViewById(R.id.airportlayout).performClick();

        // Title and G.airport change at the click itself, before either list reloads.
        assertEquals(" فرودگاه کیش", MainActivity.title.getText().toString());
        assertEquals("کیش", G.airport);
        // The picker closes and both lists reach Kish's counts, two arrivals and one departure.
        Host.until(() -> activity.findViewById(R.id.relative) == null
                && list(activity, R.id.inlist).getAdapter().getItemCount() == 2
                && list(activity, R.id.outlist).getAdapter().getItemCount() == 1);
        assertTrue(server.requests.contains("/api/input_kish.php"));
        assertTrue(server.requests.contains("/api/output_kish.php"));
    }

    @Test
    public void pickerRowKeepsItsAirportAfterScrolling() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.title.performClick();
        Host.until(() -> activity.findViewById(R.id.relative) != null);
        RecyclerView picker = activity.findViewById(R.id.relative).findViewById(R.id.recycler);
        // jumps down and back up bind rows again from the recycled pool, then a short scroll
        picker.scrollToPosition(20);
        Host.until(() -> picker.getLayoutManager().findViewByPosition(20) != null);
        picker.scrollToPosition(5);
        Host.until(() -> picker.getLayoutManager().findViewByPosition(5) != null);
        picker.scrollBy(0, 300);
        Host.until(() -> picker.getLayoutManager().findViewByPosition(12) != null);
        View row = picker.getLayoutManager().findViewByPosition(12);
        // The label is read before the click so the title can be compared to exactly what the row
        // showed; both use the same text form.
        String label = text(row, R.id.airportname);
        row.findViewById(R.id.airportlayout).performClick();
        assertEquals(label, MainActivity.title.getText().toString());
    }

    @Test
    public void bugReportRefusesEmptyTextThenOpensMailChooser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.bug).performClick();
        Host.until(() -> activity.findViewById(R.id.msg) != null);

        // Done with an empty message sets an error on msg and starts no activity.
        activity.findViewById(R.id.done).performClick();
        assertEquals("لطفا پیام خود را بنویسید", ((EditText) activity.findViewById(R.id.msg)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.msg)).setText("لیست خالی است & ?");
        activity.findViewById(R.id.done).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        // The recipient's @ is percent-encoded as %40 and the subject comes first.
        assertTrue(uri.toString().startsWith("mailto:feedback%40app.example?subject="));
        assertTrue(uri.toString().endsWith("&body=" + Uri.encode("لیست خالی است & ?")));

        // The form closes both through close_fragment and through a click on rel.
        activity.findViewById(R.id.close_fragment).performClick();
        Host.until(() -> activity.findViewById(R.id.msg) == null);
        activity.findViewById(R.id.bug).performClick();
        Host.until(() -> activity.findViewById(R.id.rel) != null);
        activity.findViewById(R.id.rel).performClick();
        Host.until(() -> activity.findViewById(R.id.msg) == null);
    }

    @Test
    public void plansEntryOpensPlansScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buy).performClick();
        // Only the target class of the started intent is checked.
        assertEquals(BuyPlansActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
