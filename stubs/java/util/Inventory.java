// Stand-in for the Cafe Bazaar billing helper's inventory: it holds no purchase.
package util;

public class Inventory {
    public boolean hasPurchase(String sku) {
        return false;
    }
}
