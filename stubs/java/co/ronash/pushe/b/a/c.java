// Stand-in for the push SDK (not served): the task base. a(Context, j, String) hands a collector's data on,
// here to the stand-in's own record of what was sent upstream.
package co.ronash.pushe.b.a;

import android.content.Context;

import co.ronash.pushe.j.j;

import java.util.ArrayList;
import java.util.List;

public abstract class c {
    public static final List<j> sent = new ArrayList<>();

    public abstract int a(Context context, j data);

    protected void a(Context context, j data, String type) {
        sent.add(data);
    }
}
