// Stand-in for Spout's SpoutManager: on the stand-in server every player is a SpoutPlayer.
package org.getspout.spoutapi;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

public final class SpoutManager {
    private SpoutManager() {
    }

    public static SpoutPlayer getPlayer(Player player) {
        return (SpoutPlayer) player;
    }
}
