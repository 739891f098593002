/*
 * A Go! button that starts disabled and is paired with a text field through setTextField; on click
 * it sends /home with the field's current text as the named player and closes the popup.
 */
package me.zallalio.over9000homes;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.TextField;
import org.getspout.spoutapi.player.SpoutPlayer;

class GoButton extends GenericButton {

	String player;
	TextField textField;

	public GoButton(String player) {
		this.player = player;
		this.setText("Go!");
		// Starts disabled; the paired TeleportTextField enables it only while its text names an
		// existing home.
		this.setEnabled(false);
	}

	/**
	 * Must be called before any click, since onButtonClick reads textField.
	 */
	public void setTextField(TextField textField) {
		this.textField = textField;
	}

	@Override
	public void onButtonClick(ButtonClickEvent event) {
		SpoutPlayer splayer = SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player));
		splayer.chat("/home " + textField.getText());
		splayer.getMainScreen().closePopup();

	}

}
