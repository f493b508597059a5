package ir.lantetra.parvazyar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the stand-in server, Picasso's provider (Robolectric creates no
 * manifest providers) and the main looper, where Volley's answers arrive.
 */
public class Host {

    public static BackendServer start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        G.retry = false;
        BackendServer server = BackendServer.start();
        server.requests.clear();
        server.failing.clear();
        server.held.clear();
        return server;
    }

    // Runs the main looper, its clock going on as the real one does, until the condition holds,
    // for at most twenty seconds.
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    // The device loses every network: no active one, no Wi-Fi, no mobile data.
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // the resource the image view shows
    public static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // A finger drags across the view from one fraction of its width to another and lets go.
    public static void drag(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {from, (from + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], xs[i] * view.getWidth(), y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
