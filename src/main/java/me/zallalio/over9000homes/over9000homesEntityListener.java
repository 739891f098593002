/*
 * Listener with no handlers that only stores the plugin instance in a static field when it is
 * constructed.
 */
package me.zallalio.over9000homes;

import org.bukkit.event.Listener;

public class over9000homesEntityListener implements Listener {
    @SuppressWarnings("unused")
    public static over9000homes plugin;

    public over9000homesEntityListener(over9000homes instance) {
        plugin = instance;
    }

}
