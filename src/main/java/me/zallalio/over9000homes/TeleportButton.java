/*
 * A Teleport button bound to one home name and player name; a click makes that player send /home
 * for the home and closes the player's popup.
 */
package me.zallalio.over9000homes;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.gui.GenericButton;

class TeleportButton extends GenericButton {

	String homeName;
	String player;

	public TeleportButton(String homeName, String player) {
		this.homeName = homeName;
		this.player = player;
		this.setText("Teleport");
	}

	@Override
	public void onButtonClick(ButtonClickEvent event) {
		// The player is resolved by name at click time through the server and Spout.
		SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)).chat("/home " + homeName);
		SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)).getMainScreen().closePopup();
	}
}
