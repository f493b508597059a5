// Stand-in for the Cafe Bazaar billing helper's broadcast receiver; the app only declares one.
package util;

public class IabBroadcastReceiver {
}
