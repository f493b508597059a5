/*
 * Robolectric tests of the first-launch flow: the two-page intro with its Next/Done button, the
 * airport picker opened from FragmentStartTwo, and the hand-off to MainActivity. Each test starts
 * the test backend first. The tests reach the picker through FragmentStartTwo's static listbtn and
 * airporttext, and wait with Host.until because the pages and lists fill in after the click that
 * asks for them.
 */
package ir.lantetra.parvazyar.Start;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.Main.MainActivity;
import ir.lantetra.parvazyar.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static ActivityController<StartActivity> launch() {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(StartActivity.class).setup();
    }

    // the intro's Next / Done button
    static Button progress(StartActivity activity) {
        // The button has no id used here and is found by position: the second child of the layout
        // root. Reordering that root breaks every test.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) root.getChildAt(1);
    }

    /**
     * Reads only the rows laid out as children, not every adapter item, so callers first wait for
     * the child count they expect.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.airportname)).getText().toString());
        return names;
    }

    static void pick(StartActivity activity, String airport) throws Exception {
        // Needs the intro already on its second page. Types the name as a search, waits until
        // exactly one row is left, taps it, and waits for the picker to close.
        FragmentStartTwo.listbtn.performClick();
        Host.until(() -> activity.findViewById(R.id.editTextsearch) != null);
        ((EditText) activity.findViewById(R.id.editTextsearch)).setText(airport);
        RecyclerView list = activity.findViewById(R.id.recycler);
        Host.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.airportlayout).performClick();
        Host.until(() -> activity.findViewById(R.id.recycler) == null);
    }

    @Test
    public void doneRefusesWithoutAirportThenOffline() throws Exception {
        StartActivity activity = launch().get();
        progress(activity).performClick();
        // listbtn is static and may still hold a view from an earlier test's activity; the
        // attached check makes the wait end on this activity's button.
        Host.until(() -> FragmentStartTwo.listbtn != null && FragmentStartTwo.listbtn.isAttachedToWindow());

        // Done with no airport chosen gives a toast and leaves the activity open.
        progress(activity).performClick();
        assertEquals("لطفا یک فرودگاه را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pick(activity, "کیش");
        // With an airport chosen but no connection, Done refuses again with a different toast.
        Host.offline();
        progress(activity).performClick();
        assertEquals("ارتباط دستگاه شما با اینترنت برقرار نیست", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickerFiltersAndChoiceOpensMainScreen() throws Exception {
        StartActivity activity = launch().get();
        progress(activity).performClick();
        Host.until(() -> FragmentStartTwo.listbtn != null && FragmentStartTwo.listbtn.isAttachedToWindow());
        FragmentStartTwo.listbtn.performClick();
        Host.until(() -> activity.findViewById(R.id.recycler) != null);
        RecyclerView list = activity.findViewById(R.id.recycler);
        Host.until(() -> list.getChildCount() > 0);
        // The picker offers 32 airports before any search.
        assertEquals(32, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.editTextsearch)).setText("آباد");
        // The search matches the text anywhere in the name. The four hits keep this order, each
        // shown with " فرودگاه " before the name.
        Host.until(() -> list.getChildCount() == 4);
        List<String> expected = new ArrayList<>();
        for (String name : new String[]{"مهرآباد", "آبادان", "خرم آباد", "پارس آبادمغان"})
            expected.add(" فرودگاه " + name);
        assertEquals(expected, names(list));

        // a tap on the backdrop closes the picker and chooses nothing
        activity.findViewById(R.id.relative).performClick();
        Host.until(() -> activity.findViewById(R.id.recycler) == null);
        // Closing by the backdrop leaves G.airport empty.
        assertEquals("", G.airport);

        pick(activity, "کیش");
        // A choice shows on the page and is saved under "airport" in "prefs".
        assertEquals(" فرودگاه کیش", FragmentStartTwo.airporttext.getText().toString());
        assertEquals("کیش", activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("airport", null));

        // Done with an airport and a connection finishes the intro and starts MainActivity. That
        // screen shows the chosen airport, and its arrivals list holds two flights for it.
        progress(activity).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(" فرودگاه کیش", MainActivity.title.getText().toString());
        RecyclerView arrivals = main.findViewById(R.id.inlist).findViewById(R.id.recycler);
        Host.until(() -> arrivals.getAdapter().getItemCount() == 2);
        Host.until(() -> arrivals.getChildCount() > 0);
        assertEquals("Y97042", ((TextView) arrivals.getChildAt(0).findViewById(R.id.flynumber)).getText().toString());
    }

    @Test
    public void secondLaunchGoesStraightToMainScreen() throws Exception {
        StartActivity first = launch().get();
        progress(first).performClick();
        Host.until(() -> FragmentStartTwo.listbtn != null && FragmentStartTwo.listbtn.isAttachedToWindow());
        pick(first, "مشهد");
        progress(first).performClick();
        Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();

        // the app starts again
        G.airport = "";
        RuntimeEnvironment.getApplication().onCreate();
        StartActivity second = launch().get();
        assertTrue(second.isFinishing());
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(" فرودگاه مشهد", MainActivity.title.getText().toString());
    }
}
