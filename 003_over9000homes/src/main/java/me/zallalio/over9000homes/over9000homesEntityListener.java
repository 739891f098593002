/*
 * Stores the plugin instance in a shared static field on construction and handles no entity
 * events.
 */
package me.zallalio.over9000homes;

import org.bukkit.event.entity.EntityListener;

public class over9000homesEntityListener extends EntityListener {
	public static over9000homes plugin;

	public over9000homesEntityListener(over9000homes instance) {
		plugin = instance;
	}
}
