/*
 * Drives the arrivals list of MainActivity against the stub BackendServer that Host.start returns,
 * with G.airport set before the activity is built. setUp waits until the adapter holds four
 * flights and at least two rows exist as views, since the tests read the first two children
 * directly. Each test unfolds a row by clicking its folding cell, then waits on both the row's
 * text and the server's request log, because weather and pictures arrive separately. The tests
 * check the unfolded details, the shared fallback picture bigcity.jpg, and how weather codes map
 * to drawables.
 */
package ir.lantetra.parvazyar.Main;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.R;
import stub.BackendServer;

import static ir.lantetra.parvazyar.Host.image;
import static ir.lantetra.parvazyar.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FlightDetailsTest {

    /**
     * Fresh stub per test; its requests log is read, and its failing set is changed to make chosen
     * paths fail.
     */
    BackendServer server;
    MainActivity activity;
    RecyclerView arrivals;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        G.airport = "مهرآباد";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pictures come from the server, not from what Picasso kept of an earlier test
        for (String picture : new String[]{"mashhad.jpg", "bigcity.jpg"})
            Picasso.get().invalidate(activity.getString(R.string.server) + "parvazyarpic/" + picture);
        arrivals = activity.findViewById(R.id.inlist).findViewById(R.id.recycler);
        // Four items alone is not enough: getChildAt(1) is null until a second row has been laid
        // out.
        Host.until(() -> arrivals.getAdapter().getItemCount() == 4 && arrivals.getChildCount() > 1);
    }

    @Test
    public void unfoldedRowShowsCitiesStatusWeatherAndPicture() throws Exception {
        View row = arrivals.getChildAt(0);
        row.findViewById(R.id.folding_cell).performClick();
        // The two temperatures and the picture load independently, so all are awaited before
        // asserting; the drawable check shows the downloaded picture was set on the view, not only
        // requested.
        Host.until(() -> !text(row, R.id.city1temp).isEmpty() && !text(row, R.id.city2temp).isEmpty()
                && server.requests.contains("/parvazyarpic/mashhad.jpg")
                && ((ImageView) row.findViewById(R.id.cityimg)).getDrawable() != null);
        assertEquals("مشهد", text(row, R.id.city1));
        assertEquals("مهرآباد", text(row, R.id.city2));
        assertEquals("در حال پرواز", text(row, R.id.statustxt));
        assertEquals("ایرباس A300", text(row, R.id.aircraft));
        assertEquals("12", text(row, R.id.city1temp));
        assertEquals(R.drawable.d10, image(row, R.id.city1img));
        assertEquals("18", text(row, R.id.city2temp));
        assertEquals(R.drawable.d01, image(row, R.id.city2img));
    }

    @Test
    public void cityWithoutWeatherOrPictureSaysSoAndFallsBack() throws Exception {
        // The second row's origin has no weather and no picture of its own on the stub.
        View row = arrivals.getChildAt(1);
        row.findViewById(R.id.folding_cell).performClick();
        Host.until(() -> !text(row, R.id.city1temp).isEmpty() && !text(row, R.id.city2temp).isEmpty()
                && server.requests.contains("/parvazyarpic/bigcity.jpg"));
        assertEquals("لارستان", text(row, R.id.city1));
        assertEquals("اطلاعاتی در دسترس نیست", text(row, R.id.city1temp));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.city1img).getVisibility());

        // the row keeps working: its passenger button asks to watch the flight
        row.findViewById(R.id.btn_rel).performClick();
        // The okey view appearing shows the click opened the watch dialog.
        Host.until(() -> activity.findViewById(R.id.okey) != null);
    }

    @Test
    public void failedPictureChoiceFallsBackToo() throws Exception {
        // With the picture choice failing, the row is expected to load bigcity.jpg instead of the
        // city's own picture.
        server.failing.add("/picselector.php");
        View row = arrivals.getChildAt(0);
        row.findViewById(R.id.folding_cell).performClick();
        Host.until(() -> server.requests.contains("/parvazyarpic/bigcity.jpg")
                && ((ImageView) row.findViewById(R.id.cityimg)).getDrawable() != null);
        // The fallback replaces the city picture; the city picture is never requested.
        assertFalse(server.requests.contains("/parvazyarpic/mashhad.jpg"));
    }

    @Test
    public void weatherIconsMapDayNightAndSharedCodes() {
        InputFlightsListAdapter adapter = (InputFlightsListAdapter) arrivals.getAdapter();
        ImageView icon = new ImageView(activity);
        String[] codes = {"01d", "01n", "03d", "03n", "10n", "50n"};
        // Paired by index with codes: both "03" variants share dn03, while "10n" uses the day icon
        // d10.
        int[] drawables = {R.drawable.d01, R.drawable.n01, R.drawable.dn03, R.drawable.dn03, R.drawable.d10, R.drawable.n50};
        for (int i = 0; i < codes.length; i++) {
            adapter.findicon(codes[i], icon);
            assertEquals(codes[i], drawables[i], org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A new ImageView for the unknown code: reusing icon would still hold the last drawable
        // and hide that findicon sets nothing for "99n".
        ImageView unknown = new ImageView(activity);
        adapter.findicon("99n", unknown);
        assertNull(unknown.getDrawable());
    }
}
