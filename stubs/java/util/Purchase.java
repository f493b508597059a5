// Stand-in for the Cafe Bazaar billing helper's purchase.
package util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
