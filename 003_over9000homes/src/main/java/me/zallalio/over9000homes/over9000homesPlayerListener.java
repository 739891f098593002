/*
 * Reacts to two player events using state held by the plugin instance, which is kept in a shared
 * static field. On respawn it may send the player to a home location the plugin picks. On each
 * move while the freeze option is on, it pulls a player who has an entry in the plugin's isTp map
 * back to that stored location.
 */
package me.zallalio.over9000homes;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class over9000homesPlayerListener extends PlayerListener {
	public static over9000homes plugin;

	public over9000homesPlayerListener(over9000homes instance) {
		plugin = instance;
	}

	@Override
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		// Both the use permission and the respawnAtHome option must hold; if getNearest returns
		// null, the default respawn location is left unchanged.
		if (event.getPlayer().hasPermission("over9000homes.use") && plugin.respawnAtHome) {
			Location loc = plugin.getNearest(event.getPlayer().getName(), event.getPlayer().getLocation(),
					event.getPlayer());
			if (loc != null) {
				event.setRespawnLocation(loc);
				event.getPlayer().sendMessage(plugin.text("respawned"));
			}
		}
	}

	public void onPlayerMove(final PlayerMoveEvent event) {
		if (plugin.freezeOnWarmup) {
			if (!(event.getPlayer().hasPermission("over9000homes.nofreeze"))) {
				// Teleporting on every move event pins the player to the stored location for as
				// long as the entry stays in isTp; players with the nofreeze permission are never
				// pinned.
				if (plugin.isTp.containsKey(event.getPlayer().getName())) {
					event.getPlayer().teleport(plugin.isTp.get(event.getPlayer().getName()));
				}
			}
		}
	}

}
