// Stand-in for the push SDK (not served): a task's result.
package co.ronash.pushe.task;

public final class d {
    public static final int a = 0;
}
