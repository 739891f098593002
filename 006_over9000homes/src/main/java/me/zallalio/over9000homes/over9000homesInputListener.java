/*
 * Opens page 1 of a player's homes list on pressing H, unless a chat, custom, sign, options or
 * controls screen is showing.
 */
package me.zallalio.over9000homes;

import org.getspout.spoutapi.event.input.InputListener;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.gui.ScreenType;
import org.getspout.spoutapi.keyboard.Keyboard;

public class over9000homesInputListener extends InputListener{
	
	private over9000homes plugin;
	
	public over9000homesInputListener(over9000homes plugin){
		this.plugin = plugin;
	}
	@Override
	public void onKeyPressedEvent(KeyPressedEvent event) {
		if(event.getKey()==Keyboard.KEY_H){
			// Without this check, typing an H in chat or on a sign would also open the homes page.
			if(event.getScreenType()==ScreenType.CHAT_SCREEN||event.getScreenType()==ScreenType.CUSTOM_SCREEN||event.getScreenType()==ScreenType.SIGN_SCREEN||event.getScreenType()==ScreenType.OPTIONS_MENU||event.getScreenType()==ScreenType.CONTROLS_MENU){
				return;
			}
			String playerName = event.getPlayer().getName();
			// The same page number, 1, selects the page contents and tells the drawing which page
			// it shows.
			plugin.drawHomesPage(plugin.getHomePage(playerName, 1), event.getPlayer(), 1);
		}
	}
	
	

}
