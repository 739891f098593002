/*
 * Handles player events for the homes plugin. The constructor stores the plugin in a static field
 * and registers this listener, so the handlers can read the plugin's settings and its isTp map.
 * Respawns are redirected to the player's nearest home, and players with a teleport warmup are
 * kept still.
 */
package me.zallalio.over9000homes;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class over9000homesPlayerListener implements Listener {

    public static over9000homes plugin;

    public over9000homesPlayerListener(over9000homes instance) {
        plugin = instance;
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);

    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The name match is exact and case-sensitive, and the announcement reaches only players in
        // the joining player's world.
        if (event.getPlayer().getName().equals("Kestrelon")) {
            for (Player p : event.getPlayer().getWorld().getPlayers()) {
                p.sendMessage(ChatColor.YELLOW + "Kestrelon, the creator of over9000homes, joined us!");
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // Both the permission and the plugin's respawnAtHome setting are required; otherwise the
        // default respawn point is kept.
        if (!event.getPlayer().hasPermission("over9000homes.use") || !plugin.respawnAtHome) {
            return;
        }
        Location loc = plugin.getNearest(event.getPlayer().getName(), event.getPlayer().getLocation(), event.getPlayer());
        // A null result leaves the respawn location unchanged and sends no message.
        if (loc != null) {
            event.setRespawnLocation(loc);
            event.getPlayer().sendMessage(plugin.text("respawned"));
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Keep players in place while their teleport warmup is running
        if (!plugin.freezeOnWarmup || event.getPlayer().hasPermission("over9000homes.nofreeze") || !plugin.isTp.containsKey(event.getPlayer().getName())) {
            return;
        }
        // Each move sends the player back to the location stored under their name in isTp.
        event.getPlayer().teleport(plugin.isTp.get(event.getPlayer().getName()));
    }


}
