/*
 * Calls CollectionTask's a directly with different arguments and checks what lands in c.sent and
 * in the stored settings.
 */
package co.ronash.pushe.b.a;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.ronash.pushe.j.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The push SDK's part: it runs the collection task as its task service would.
@RunWith(RobolectricTestRunner.class)
public class CollectionTaskTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // c.sent is read statically and outlives a single test, so it is emptied before each one.
        c.sent.clear();
    }

    @Test
    public void collectsOncePerPeriodUnlessForced() {
        // A first run with no arguments records two entries, device then locale, and stores a
        // positive last_collection_t14.
        new CollectionTask().a(context, null);
        assertEquals(2, c.sent.size());
        assertEquals("device", c.sent.get(0).get("type"));
        assertEquals("locale", c.sent.get(1).get("type"));
        assertEquals(context.getPackageName(), c.sent.get(0).get("package"));
        assertTrue(co.ronash.pushe.e.a.b.a(context).a("last_collection_t14", 0) > 0);

        // An empty argument map inside the period adds nothing, while force set to true collects
        // both entries again, making four in all.
        new CollectionTask().a(context, new j());
        assertEquals("inside the period nothing is collected", 2, c.sent.size());

        j force = new j();
        force.put("force", "true");
        new CollectionTask().a(context, force);
        assertEquals(4, c.sent.size());
    }

    @Test
    public void periodOfMinusOneTurnsCollectionOff() {
        // A period of -1 stops even the first run.
        co.ronash.pushe.e.a.b.a(context).b("collection_period_t14", -1);
        new CollectionTask().a(context, null);
        assertEquals(0, c.sent.size());
    }
}
