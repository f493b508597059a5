// Stand-in for the Cafe Bazaar billing helper's result.
package util;

public class IabResult {
    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
