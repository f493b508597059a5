// Stand-in for the push SDK (not served): a task annotation.
package co.ronash.pushe.task.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface a {
}
