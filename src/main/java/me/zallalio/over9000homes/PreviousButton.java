/*
 * A Previous button holding the page number it leads to, one below the page shown when it was
 * built. On click it rebuilds the homes rows and the navigation row for that page in the same
 * sequence as NextButton: hide and mark dirty every old child, then append the new widgets.
 */
package me.zallalio.over9000homes;

import java.util.Vector;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.Widget;

class PreviousButton extends GenericButton {

	int currentPage;
	Container box;
	String player;
	Container prevNext;

	/**
	 * getPrevNextBox disables this button when it is built on page 1, where currentPage would be
	 * 0.
	 */
	public PreviousButton(int currentPage, Container box, String player, Container prevNext) {
		this.setText("Previous");
		this.currentPage = currentPage;
		this.box = box;
		this.player = player;
		this.prevNext = prevNext;
	}

	@Override
	public void onButtonClick(ButtonClickEvent event) {
		Vector<Home> h = SpoutUtils.getHomePage(player, currentPage);
		Vector<Container> boxVector = SpoutUtils.getHomesBox(h,
				SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)));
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
		// The new navigation row is built for the page now shown, so its own Previous and Next
		// point one page to either side of it.
		Vector<Widget> prevNextVector = SpoutUtils.getPrevNextBox(
				SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)), currentPage, box, prevNext);
		for (Widget widg : prevNextVector) {
			prevNext.addChild(widg);
		}

	}

}
