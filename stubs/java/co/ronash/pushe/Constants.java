// Stand-in for the push SDK (not served): its string table. a() gives its argument back as it is.
package co.ronash.pushe;

public final class Constants {
    public static String a(String s) {
        return s;
    }
}
