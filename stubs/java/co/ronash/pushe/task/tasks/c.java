// Stand-in for the push SDK (not served): the task that notification actions name.
package co.ronash.pushe.task.tasks;

public final class c {
}
