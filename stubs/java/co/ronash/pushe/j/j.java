// Stand-in for the push SDK (not served): a string map of task data.
package co.ronash.pushe.j;

import java.util.HashMap;

public class j extends HashMap<String, String> {
    // the boolean under key, or def when there is none
    public boolean a(String key, boolean def) {
        String value = get(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
