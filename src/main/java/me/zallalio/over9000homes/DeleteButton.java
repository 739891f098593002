/*
 * A Delete button bound to one home name and one player name; clicking it makes that player issue
 * /deletehome for the home and then closes the player's open popup.
 */
package me.zallalio.over9000homes;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.gui.GenericButton;

class DeleteButton extends GenericButton {

	String homeName;
	String player;

	public DeleteButton(String homeName, String player) {
		this.homeName = homeName;
		this.player = player;
		this.setText("Delete");
	}

	@Override
	public void onButtonClick(ButtonClickEvent event) {
		// The command is sent as a chat line from the player, and the player is looked up by name
		// at click time rather than kept as an object.
		SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)).chat("/deletehome " + homeName);
		SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)).getMainScreen().closePopup();

	}

}
