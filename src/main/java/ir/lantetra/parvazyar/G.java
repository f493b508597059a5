package ir.lantetra.parvazyar;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * The app's shared state. It is the Application, so the chosen airport and the plan state come
 * back from where the given code stores them each time the app starts.
 */
public class G extends Application {

    public static boolean promode = false;
    // "" until an airport is chosen
    public static String airport = "";
    // true while a FragmentRetry is showing
    public static boolean retry = false;

    @Override
    public void onCreate() {
        super.onCreate();
        airport = getSharedPreferences("prefs", MODE_PRIVATE).getString("airport", "");
        promode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("promode", false);
    }
}
