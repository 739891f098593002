/*
 * A page-number field that redraws the homes list when its text becomes a valid page. It accepts
 * only digit strings from 1 to the player's page count. It then replaces the shown rows and
 * navigation buttons in the same way NextButton does.
 */
package me.zallalio.over9000homes;

import java.util.Vector;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.Widget;

class PageTextField extends GenericTextField {

	Container box;
	String player;
	Container prevNext;

	public PageTextField(Container box, String player, Container prevNext) {
		this.box = box;
		this.player = player;
		this.prevNext = prevNext;
	}

	public void onTextFieldChange(TextFieldChangeEvent event) {
		// The regex admits only digits, so signs and blank text are ignored; with at most 3
		// characters (set in drawHomesPage), parseInt cannot overflow.
		if (event.getNewText().matches("[0-9]+") == true) {
			int page = Integer.parseInt(event.getNewText());
			// Out-of-range input leaves the popup as it is; for example, with 7 homes the count is
			// 2, so typing 3 or 0 does nothing.
			if (page > SpoutUtils.getHomePagesCount(player)) {
				return;
			}
			if (page <= 0) {
				return;
			}
			Vector<Home> h = SpoutUtils.getHomePage(player, page);
			Vector<Container> boxVector = SpoutUtils.getHomesBox(h,
					SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)));
			// Hiding comes before adding, so only the new rows stay visible.
			for (Widget widg : box.getChildren()) {
				widg.setDirty(true);
				widg.setVisible(false);
			}
			for (Container cont : boxVector) {
				box.addChild(cont);
			}

			for (Widget widg : prevNext.getChildren()) {
				widg.setDirty(true);
				widg.setVisible(false);
			}
			Vector<Widget> prevNextVector = SpoutUtils.getPrevNextBox(
					SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)), page, box, prevNext);
			for (Widget widg : prevNextVector) {
				prevNext.addChild(widg);
			}

		}
	}
}
