// Stand-in for the push SDK (not served): the list of collectors, each reading real facts of the device.
package co.ronash.pushe.d;

import android.content.Context;
import android.os.Build;

import co.ronash.pushe.j.j;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class b {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    public List<a> a() {
        List<a> collectors = new ArrayList<>();
        collectors.add(new a("locale") {
            @Override
            public j a() {
                j data = new j();
                data.put("type", name);
                data.put("language", Locale.getDefault().getLanguage());
                data.put("timezone", TimeZone.getDefault().getID());
                return data;
            }
        });
        collectors.add(new a("device") {
            @Override
            public j a() {
                j data = new j();
                data.put("type", name);
                data.put("model", Build.MODEL);
                data.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
                data.put("package", context.getPackageName());
                return data;
            }
        });
        return collectors;
    }
}
