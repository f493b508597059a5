/*
 * Reports home and recent-apps presses to a single listener by reading the reason extra of
 * close-system-dialogs broadcasts. setOnHomePressedListener stores the listener and builds the
 * receiver. startWatch only registers that receiver, so it does nothing until a listener has been
 * set.
 */
package ir.lantetra.parvazyar.Pushnotif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key (or the recent-apps key) is pressed: the system closes its
 * dialogs then, naming the key in the "reason" extra.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private Context context;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // A broadcast without a reason, or one that arrives while the listener is null, is
                // ignored; any other reason falls through both checks below.
                if (reason == null || HomeWatcher.this.listener == null)
                    return;
                if (reason.equals("homekey"))
                    HomeWatcher.this.listener.onHomePressed();
                else if (reason.equals("recentapps"))
                    HomeWatcher.this.listener.onHomeLongPressed();
            }
        };
    }

    public void startWatch() {
        if (receiver != null)
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
