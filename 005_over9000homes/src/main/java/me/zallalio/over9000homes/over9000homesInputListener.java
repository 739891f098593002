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
	
	public void onKeyPressedEvent(KeyPressedEvent event) {
		// Reacts to H only on the game screen or in the in-game menu, so typing the letter in chat,
		// on a sign or in any other screen does not open the homes list.
		if(event.getKey() == Keyboard.KEY_H && (event.getScreenType() == ScreenType.GAME_SCREEN || event.getScreenType() == ScreenType.INGAME_MENU)) {
			String player = event.getPlayer().getName();
			// Always opens page 1.
			plugin.drawHomesPage(plugin.getHomePage(player, 1), event.getPlayer(), 1);
		}
	}
}
