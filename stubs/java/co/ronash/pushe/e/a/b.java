// Stand-in for the push SDK (not served): its store of long settings, kept in SharedPreferences.
package co.ronash.pushe.e.a;

import android.content.Context;
import android.content.SharedPreferences;

public final class b {
    private final SharedPreferences prefs;

    private b(Context context) {
        prefs = context.getSharedPreferences("pushe_store", Context.MODE_PRIVATE);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public long a(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void b(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
