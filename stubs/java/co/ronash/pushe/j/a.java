// Stand-in for the push SDK (not served): fresh PendingIntent request codes.
package co.ronash.pushe.j;

import java.util.concurrent.atomic.AtomicInteger;

public final class a {
    private static final AtomicInteger next = new AtomicInteger(1);

    public static int a() {
        return next.getAndIncrement();
    }
}
