// Stand-in for the push SDK (not served): a device-information collector, ordered by its name.
package co.ronash.pushe.d;

import co.ronash.pushe.j.j;

public abstract class a implements Comparable<a> {
    final String name;

    protected a(String name) {
        this.name = name;
    }

    // the collected data
    public abstract j a();

    @Override
    public int compareTo(a other) {
        return name.compareTo(other.name);
    }
}
