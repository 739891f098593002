// Stand-in for Spout's InputListener: registered like any listener, it hands each key press to onKeyPressedEvent.
package org.getspout.spoutapi.event.input;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class InputListener implements Listener {
    @EventHandler
    public void onInput(KeyPressedEvent event) {
        onKeyPressedEvent(event);
    }

    public void onKeyPressedEvent(KeyPressedEvent event) {
    }
}
