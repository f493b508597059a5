// Stand-in for the push SDK (not served): a notification action.
package co.ronash.pushe.a;

public class a {
    private final String id;

    public a(String id) {
        this.id = id;
    }

    public String b() {
        return id;
    }
}
