/*
 * Runs every device information collector as a scheduled task, unless a stored period says the
 * last run is too recent. A forced run skips that check. Two values are read and written through
 * e.a.b.a(context): collection_period_t14 and last_collection_t14. Every path returns the same
 * task result.
 */
package co.ronash.pushe.b.a;

import android.content.Context;

import androidx.annotation.NonNull;

import co.ronash.pushe.Constants;
import co.ronash.pushe.c.a.q;
import co.ronash.pushe.j.j;

import java.util.Collections;
import java.util.List;

/**
 * This task periodically runs the device
 * information collectors.
 */
@co.ronash.pushe.task.a.a
@co.ronash.pushe.task.a.b
public final class CollectionTask extends c {
    @NonNull
    @Override
    public final int a(Context context, j data) {
        // A forced run skips the collection period check
        if (data == null || !data.a("force", false)) {
            // The default period is 1209600000 ms, which is 14 days. A stored -1 disables unforced
            // runs.
            Long period = co.ronash.pushe.e.a.b.a(context).a("collection_period_t14", 1209600000l);
            Long lastRun =co.ronash.pushe.e.a.b.a(context).a("last_collection_t14", 0l);
            Long now = System.currentTimeMillis();

            if (period == -1)
                return co.ronash.pushe.task.d.a;

            // With the default period, a run 3 days after lastRun returns early. A lastRun of 0,
            // or a clock set behind lastRun, falls through and collects.
            if (lastRun > 0 && now > lastRun && now - lastRun < period)
                return co.ronash.pushe.task.d.a;

            // The timestamp is stored before collecting, so a run that throws later still counts
            // toward the period.
            co.ronash.pushe.e.a.b.a(context).b("last_collection_t14", now);
        }

        q collectionTask = new q(context);
        List<co.ronash.pushe.d.a> collectors = new co.ronash.pushe.d.b(collectionTask.a).a();
        collectionTask.a(collectors);

        // The order comes from the collectors' natural ordering and fixes the order of the a(...)
        // calls below.
        Collections.sort(collectors);
        for (co.ronash.pushe.d.a collector : collectors) {
            a(context, collector.a(), Constants.a(""));
        }

        return co.ronash.pushe.task.d.a;
    }
}
