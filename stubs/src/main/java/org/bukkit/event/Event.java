// Stand-in for Bukkit's Event: what the plug-in manager delivers to listeners.
package org.bukkit.event;

public abstract class Event {
}
