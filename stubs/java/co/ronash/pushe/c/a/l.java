// Stand-in for the push SDK (not served): text helpers.
package co.ronash.pushe.c.a;

public final class l {
    // whether the text is empty
    public static boolean a(String text) {
        return text == null || text.isEmpty();
    }
}
