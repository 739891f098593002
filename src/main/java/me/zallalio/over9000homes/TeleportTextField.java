/*
 * A text field that enables its linked Go button only while its text names an existing home of the
 * stored player, checking on each change; setButton must be called first.
 */
package me.zallalio.over9000homes;

import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.GenericTextField;

class TeleportTextField extends GenericTextField {

	String player;
	Button goButton;

	public TeleportTextField(String player) {
		this.player = player;
	}

	public void setButton(Button goButton) {
		this.goButton = goButton;
	}

	@Override
	public void onTextFieldChange(TextFieldChangeEvent event) {
		over9000homes plugin = new over9000homes();

		// Each change re-checks the full current text, so the button state follows the last edit.
		if (plugin.homeExists(player, event.getNewText())) {
			goButton.setEnabled(true);
			goButton.setDirty(true);
		} else {
			goButton.setEnabled(false);
			goButton.setDirty(true);
		}
	}
}
