/*
 * A text field that enables or disables its linked button as the text changes, so the button is
 * usable only while the text exactly names a player who is online. setButton must be called before
 * the first change.
 */
package me.zallalio.over9000homes;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericTextField;

class InviteTextField extends GenericTextField {

	GenericButton inviteButton;

	public InviteTextField() {

	}

	public void setButton(GenericButton inviteButton) {
		this.inviteButton = inviteButton;
	}

	public void onTextFieldChange(TextFieldChangeEvent event) {
		if ((Bukkit.getServer().getPlayerExact(event.getNewText()) == null)
				|| (!Bukkit.getServer().getPlayerExact(event.getNewText()).isOnline())) {

			inviteButton.setEnabled(false);
			// setDirty marks the button as changed so its new enabled state is sent to the client.
			inviteButton.setDirty(true);
		} else {
			inviteButton.setEnabled(true);
			inviteButton.setDirty(true);
		}
	}
}
