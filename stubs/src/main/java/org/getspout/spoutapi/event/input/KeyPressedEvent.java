// Stand-in for Spout's KeyPressedEvent: a player pressed a key on one of his client's screens.
package org.getspout.spoutapi.event.input;

import org.bukkit.event.Event;
import org.getspout.spoutapi.gui.ScreenType;
import org.getspout.spoutapi.keyboard.Keyboard;
import org.getspout.spoutapi.player.SpoutPlayer;

public class KeyPressedEvent extends Event {
    private final SpoutPlayer player;
    private final Keyboard key;
    private final ScreenType screenType;

    public KeyPressedEvent(SpoutPlayer player, Keyboard key, ScreenType screenType) {
        this.player = player;
        this.key = key;
        this.screenType = screenType;
    }

    public SpoutPlayer getPlayer() {
        return player;
    }

    public Keyboard getKey() {
        return key;
    }

    public ScreenType getScreenType() {
        return screenType;
    }
}
