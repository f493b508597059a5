package ir.lantetra.parvazyar;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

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
        return server;
    }

    // Runs the main looper until the condition holds, for at most ten seconds.
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
