// Stand-in for the push SDK (not served): resource look-ups.
package co.ronash.pushe.j;

import android.content.Context;

public final class e {
    // a drawable's id by its name, 0 when there is none
    public static int a(Context context, String name) {
        if (name == null)
            return 0;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
