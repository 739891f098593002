/*
 * A Next button that holds the page number it leads to, along with the homes container and the
 * navigation container it redraws. On click it builds the rows for its page, hides every existing
 * child of the homes container and appends the new rows. It then does the same for the navigation
 * row, with a fresh Previous, label and Next set for that page. PreviousButton and PageTextField
 * follow the same sequence.
 */
package me.zallalio.over9000homes;

import java.util.Vector;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.Widget;

class NextButton extends GenericButton {

	/**
	 * The page this button shows, set to the current page plus one by SpoutUtils.getPrevNextBox.
	 */
	int currentPage;
	Container box;
	String player;
	Container prevNext;

	public NextButton(int currentPage, Container box, String player, Container prevNext) {
		this.setText("Next");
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
		// Old rows are hidden and marked dirty rather than removed, so the container keeps them as
		// invisible children beneath the new ones.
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
				SpoutManager.getPlayer(Bukkit.getServer().getPlayer(player)), currentPage, box, prevNext);
		for (Widget widg : prevNextVector) {
			prevNext.addChild(widg);
		}

	}

}
