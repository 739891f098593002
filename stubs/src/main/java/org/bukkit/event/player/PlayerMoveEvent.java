// Stand-in for Bukkit's PlayerMoveEvent: a player is moving; he still stands where he was.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
    public PlayerMoveEvent(Player player) {
        super(player);
    }
}
