// Stand-in for the push SDK (not served): the exception of a notification that can't be built.
package co.ronash.pushe.e.b;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
