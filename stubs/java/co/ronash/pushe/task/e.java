// Stand-in for the push SDK (not served): makes the Intents for its task service.
package co.ronash.pushe.task;

import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.j.j;

import java.util.Map;

public final class e {
    private final Context context;

    private e(Context context) {
        this.context = context;
    }

    public static e a(Context context) {
        return new e(context);
    }

    // an Intent for the task service, carrying the task and its data
    public Intent a(Class<?> task, j data) {
        Intent intent = new Intent("co.ronash.pushe.TASK").setPackage(context.getPackageName());
        intent.putExtra("task", task.getName());
        for (Map.Entry<String, String> entry : data.entrySet())
            intent.putExtra(entry.getKey(), entry.getValue());
        return intent;
    }
}
