// Stand-in for Spout's ButtonClickEvent: a player clicked a button on a popup.
package org.getspout.spoutapi.event.screen;

import org.bukkit.event.Event;
import org.getspout.spoutapi.player.SpoutPlayer;

public class ButtonClickEvent extends Event {
    private final SpoutPlayer player;

    public ButtonClickEvent(SpoutPlayer player) {
        this.player = player;
    }

    public SpoutPlayer getPlayer() {
        return player;
    }
}
