// Stand-in for the push SDK (not served): a notification maker.
package co.ronash.pushe.j;

import android.app.Notification;

public abstract class g {
    public abstract Notification a() throws co.ronash.pushe.e.b.a;
}
