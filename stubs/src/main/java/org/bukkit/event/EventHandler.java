// Stand-in for the Bukkit API.
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a Listener's method that receives the event it takes. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
