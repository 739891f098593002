/*
 * Opens the homes popup at page 1 when a player presses the key named by the plugin's homesHotkey
 * setting, but only from the game screen or the in-game menu.
 */
package me.zallalio.over9000homes;

import org.getspout.spoutapi.event.input.InputListener;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.gui.ScreenType;
import org.getspout.spoutapi.keyboard.Keyboard;

public class over9000homesInputListener extends InputListener {
	private over9000homes plugin;

	public over9000homesInputListener(over9000homes plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onKeyPressedEvent(KeyPressedEvent event) {
		// Keyboard.valueOf turns the configured name into a key constant; a name with no matching
		// constant throws IllegalArgumentException.
		if (event.getKey() == Keyboard.valueOf(plugin.homesHotkey)) {
			if (event.getScreenType() == ScreenType.GAME_SCREEN
					|| event.getScreenType() == ScreenType.INGAME_MENU) {
				String name = event.getPlayer().getName();
				// getHomePage returns null when the player has no homes, which drawHomesPage shows
				// as a no-homes message.
				SpoutUtils.drawHomesPage(SpoutUtils.getHomePage(name, 1), event.getPlayer(), 1);
			}
		}
	}

}
