/*
 * Opens the homes popup at page 1 when the player presses H on the game screen or in-game menu. It
 * does so by passing SpoutUtils.getHomePage to drawHomesPage. Keys pressed on other screens are
 * ignored.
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
		if(event.getKey() == Keyboard.KEY_H) {
			if( (event.getScreenType() == ScreenType.GAME_SCREEN) || (event.getScreenType() == ScreenType.INGAME_MENU) ) {
				String name = event.getPlayer().getName();
				// A player with no homes gets null from getHomePage, which drawHomesPage renders
				// as an empty page.
				SpoutUtils.drawHomesPage(SpoutUtils.getHomePage(name, 1), event.getPlayer(), 1);
			}
		}
	}
}
