/*
 * Handles Bukkit player events for the plugin instance that the constructor stores: it announces
 * one hardcoded player's joins, moves respawns to a home chosen by the plugin, and holds players
 * in place during a teleport warmup. The respawn and move handlers read the plugin's flags and its
 * isTp map, so the constructor must run before any event arrives.
 */
package me.zallalio.over9000homes;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class over9000homesPlayerListener extends PlayerListener {
    /**
     * Static, so each new listener replaces the reference that all instances share.
     */
    public static over9000homes plugin;

    public over9000homesPlayerListener(over9000homes instance) {
        plugin = instance;
    }
	
    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (event.getPlayer().getName().equals("Kestrelon")) {
            // Only players in the joiner's world get the message, not the whole server.
            for (Player p : event.getPlayer().getWorld().getPlayers()) {
                p.sendMessage(ChatColor.YELLOW + "Kestrelon, the creator of over9000homes, joined us!");
            }
        }
    }
    
    @Override
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        if(event.getPlayer().hasPermission("over9000homes.use")) {
            if(plugin.respawnAtHome) {
                Location loc = plugin.getNearest(event.getPlayer().getName(), event.getPlayer().getLocation(), event.getPlayer());
                // A null result keeps the default respawn location and sends no message.
                if(loc != null) {
                    event.setRespawnLocation(loc);
                    event.getPlayer().sendMessage(plugin.text("respawned"));
                }
            }
        }
    }
    
    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        if(plugin.freezeOnWarmup && !event.getPlayer().hasPermission("over9000homes.nofreeze")) {
            // Keep the player at the recorded location while the teleport warmup runs
            if(plugin.isTp.containsKey(event.getPlayer().getName())) {
                // Every move snaps the player back to the stored location for as long as their
                // name is in isTp.
                event.getPlayer().teleport(plugin.isTp.get(event.getPlayer().getName()));
            }
        }
    }
}
