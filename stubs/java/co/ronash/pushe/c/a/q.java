// Stand-in for the push SDK (not served): the collection run: its context, and a(List) keeps the collectors
// that give data.
package co.ronash.pushe.c.a;

import android.content.Context;

import co.ronash.pushe.d.a;

import java.util.Iterator;
import java.util.List;

public final class q {
    public final Context a;

    public q(Context context) {
        a = context;
    }

    public void a(List<a> collectors) {
        for (Iterator<a> it = collectors.iterator(); it.hasNext(); ) {
            if (it.next().a() == null)
                it.remove();
        }
    }
}
