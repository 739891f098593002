// Stand-in for Bukkit's World: a named world with a spawn point and the players standing in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {
    private final Server server;
    private final String name;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        // Always 0, 64, 0 here, unlike Bukkit, which returns the world's stored spawn point.
        return new Location(this, 0, 64, 0);
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<Player>();
        for (Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    public Chunk getChunkAt(Location location) {
        return new Chunk((int) Math.floor(location.getX()) >> 4, (int) Math.floor(location.getZ()) >> 4);
    }

    public boolean loadChunk(Chunk chunk) {
        return true;
    }
}
