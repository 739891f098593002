/*
 * An Invite button for one home, paired with an invite text field; a click makes the clicking
 * player send /invitehome with the field's text and the home name, leaving the popup open.
 */
package me.zallalio.over9000homes;

import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericTextField;

class InviteButton extends GenericButton {

	GenericTextField inviteTextField;
	String homeName;

	public InviteButton(String homeName) {
		this.setText("Invite");
		// Disabled until the paired InviteTextField sees the name of an online player.
		this.setEnabled(false);
		this.homeName = homeName;
	}

	public void setTextField(GenericTextField inviteTextField) {
		this.inviteTextField = inviteTextField;
	}

	@Override
	public void onButtonClick(ButtonClickEvent event) {
		event.getPlayer().chat("/invitehome " + inviteTextField.getText() + " " + homeName);

	}

}
