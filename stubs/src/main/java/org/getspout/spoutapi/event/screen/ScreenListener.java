// Stand-in for Spout's ScreenListener: registered like any listener, it hands each button click to onButtonClick.
package org.getspout.spoutapi.event.screen;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ScreenListener implements Listener {
    @EventHandler
    public void onScreen(ButtonClickEvent event) {
        onButtonClick(event);
    }

    public void onButtonClick(ButtonClickEvent event) {
    }
}
