/*
 * Builds the Spout popup that lists a player's homes, five per page, plus the helpers that the
 * page controls reuse to redraw it. drawHomesPage assembles the whole screen: rows from
 * getHomesBox, a page field, a teleport field with its Go button, and the navigation row from
 * getPrevNextBox. The homes container and navigation container are shared with those controls so
 * they can swap contents later. getHomePage and getHomePagesCount slice the list from the plugin's
 * getHomes into pages of SPOUT_HOME_COUNT.
 */
package me.zallalio.over9000homes;

import java.util.Vector;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.ContainerType;
import org.getspout.spoutapi.gui.GenericContainer;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericPopup;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.gui.PopupScreen;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.gui.WidgetAnchor;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutUtils {
	/**
	 * Homes per page; used both for slicing pages and for the row limit in getHomesBox.
	 */
	static final Integer SPOUT_HOME_COUNT = 5;
	/**
	 * Taken from the plugin's static getInstance when this class is initialized, so the plugin
	 * instance must exist before SpoutUtils is first used.
	 */
	static over9000homes plugin = over9000homes.getInstance();

	/**
	 * Returns one horizontal row container per home, at most SPOUT_HOME_COUNT, or null for a null
	 * or empty list; drawHomesPage treats null as no homes.
	 */
	public static Vector<Container> getHomesBox(Vector<Home> homes, SpoutPlayer splayer) {
		Vector<Container> containers = new Vector<Container>();
		if ((homes != null) && (homes.size() != 0)) {
			for (int i = 0; i < SPOUT_HOME_COUNT && i < homes.size(); i++) {
				Container curHomeBox = new GenericContainer();
				curHomeBox.setLayout(ContainerType.HORIZONTAL);
				Home curHome = homes.get(i);
				GenericLabel curHomeLabel = new GenericLabel(curHome.name);
				// Names over 12 characters are cut to the first 12 plus an ellipsis; for example,
				// a 15-character name shows 12 characters followed by "...".
				if (curHome.name.length() > 12) {
					curHomeLabel.setText(curHome.name.substring(0, 12) + "...");
				}
				curHomeLabel.setX(30).setY(7);
				// The tooltip names the home's world and flags it when it matches the player's
				// current world.
				curHomeLabel.setTooltip("World: " + curHome.world
						+ (curHome.world.equals(splayer.getWorld().getName()) ? " (this world)" : ""));
				curHomeBox.addChild(curHomeLabel);
				Button curHomeTeleportButton = new TeleportButton(curHome.name, splayer.getName());
				curHomeTeleportButton.setWidth(70).setHeight(20);
				curHomeTeleportButton.setX(120);
				Button curHomeDeleteButton = new DeleteButton(curHome.name, splayer.getName());
				curHomeDeleteButton.setWidth(60).setHeight(20);
				curHomeDeleteButton.setX(195);
				InviteTextField inviteTextField = new InviteTextField();
				inviteTextField.setWidth(70).setHeight(15);
				inviteTextField.setY(2);
				inviteTextField.setX(260);
				InviteButton inviteButton = new InviteButton(curHome.name);
				inviteButton.setWidth(40).setHeight(20);
				inviteButton.setX(335);
				// The field and button are linked both ways, so typing enables the button and
				// clicking reads the typed name.
				inviteTextField.setButton(inviteButton);
				inviteButton.setTextField(inviteTextField);
				curHomeBox.addChild(curHomeTeleportButton);
				curHomeBox.addChild(curHomeDeleteButton);
				curHomeBox.addChild(inviteTextField);
				curHomeBox.addChild(inviteButton);
				// Each row is offset 25 pixels below the one before: rows 0 to 4 sit at 0, 25, 50,
				// 75 and 100.
				curHomeBox.shiftYPos(i * 25);
				containers.add(curHomeBox);
			}

			return containers;
		}
		return null;
	}

	/**
	 * Builds the Previous button, page label and Next button for pageNumber; the buttons carry
	 * their target page numbers and the shared containers, so each click rebuilds from that page.
	 */
	public static Vector<Widget> getPrevNextBox(SpoutPlayer splayer, Integer pageNumber, Container box,
			Container prevNext) {
		Button prev = new PreviousButton(pageNumber - 1, box, splayer.getName(), prevNext);
		prev.setWidth(50).setHeight(20);
		prev.shiftYPos(205);
		prev.shiftXPos(140);
		// Previous is disabled on page 1, and it gets a tooltip with its target page only while
		// enabled.
		if (pageNumber == 1) {
			prev.setEnabled(false);
		}
		if (prev.isEnabled()) {
			prev.setTooltip(String.valueOf(pageNumber - 1));
		}

		GenericLabel label = new GenericLabel(String.valueOf(pageNumber));
		label.shiftYPos(210);
		label.shiftXPos(196);

		Button next = new NextButton(pageNumber + 1, box, splayer.getName(), prevNext);
		next.setWidth(50).setHeight(20);
		next.shiftYPos(205);
		next.shiftXPos(215);

		// Next is disabled from the last page on; with 12 homes the count is 3, so page 3 disables
		// it, and with no homes the count is 0, so page 1 disables it too.
		if (pageNumber >= getHomePagesCount(splayer.getName())) {
			next.setEnabled(false);
		}
		if (next.isEnabled()) {
			next.setTooltip(String.valueOf(pageNumber + 1));
		}

		Vector<Widget> result = new Vector<Widget>();
		result.add(prev);
		result.add(label);
		result.add(next);
		return result;
	}

	/**
	 * Opens a new popup for pageNumber; homes should be the slice from getHomePage for the same
	 * page.
	 */
	public static void drawHomesPage(Vector<Home> homes, Player player, Integer pageNumber) {
		SpoutPlayer splayer = SpoutManager.getPlayer(player);

		PopupScreen popup = new GenericPopup();

		InGameHUD hud = splayer.getMainScreen();

		Vector<Container> boxVector = SpoutUtils.getHomesBox(homes, splayer);

		Container box = new GenericContainer();
		// A null row list means no homes, so a label replaces the list, but the empty container is
		// still handed to the page field and navigation buttons.
		if (boxVector != null) {
			box.setY(70);
			for (Container cont : boxVector) {
				box.addChild(cont);
			}
			popup.attachWidget(plugin, box);
		} else {
			GenericLabel noHomes = new GenericLabel("You have no homes.");
			noHomes.setX(160).setY(100);
			popup.attachWidget(plugin, noHomes);
		}
		Container prevNextContainer = new GenericContainer();

		GenericLabel label = new GenericLabel("Your homes");
		label.setAnchor(WidgetAnchor.TOP_CENTER);
		label.setAlign(WidgetAnchor.TOP_CENTER);
		label.shiftYPos(10);
		popup.attachWidget(plugin, label);

		GenericLabel pageLabel = new GenericLabel("Page: ");
		pageLabel.shiftYPos(30);
		pageLabel.shiftXPos(60);
		popup.attachWidget(plugin, pageLabel);

		// The page field, Next and Previous all receive this same box and prevNextContainer, which
		// is how they redraw the popup in place.
		GenericTextField pageField = new PageTextField(box, splayer.getName(), prevNextContainer);
		// Three characters limit the field to pages up to 999.
		pageField.setMaximumCharacters(3);
		pageField.shiftYPos(25);
		pageField.shiftXPos(100);
		pageField.setWidth(40).setHeight(15);
		popup.attachWidget(plugin, pageField);

		GenericLabel tpLabel = new GenericLabel("Teleport: ");
		tpLabel.shiftYPos(30);
		tpLabel.shiftXPos(150);
		popup.attachWidget(tpLabel);

		// The teleport field and Go button are linked both ways before being attached, since the
		// field enables the button and the button reads the field.
		TeleportTextField tpField = new TeleportTextField(splayer.getName());
		GoButton tpButton = new GoButton(splayer.getName());
		tpField.setButton(tpButton);
		tpButton.setTextField(tpField);
		tpField.shiftYPos(25);
		tpField.shiftXPos(205);
		tpField.setWidth(100).setHeight(15);
		popup.attachWidget(plugin, tpField);

		tpButton.setWidth(40).setHeight(20);
		tpButton.shiftYPos(23);
		tpButton.shiftXPos(312);
		popup.attachWidget(plugin, tpButton);

		Vector<Widget> prevNextVector = getPrevNextBox(splayer, pageNumber, box, prevNextContainer);
		for (Widget widg : prevNextVector) {
			prevNextContainer.addChild(widg);
		}
		popup.attachWidget(plugin, prevNextContainer);

		// Any popup already on the player's main screen is closed before the new one is attached.
		hud.closePopup();

		hud.attachPopupScreen(popup);
	}

	/**
	 * Rounds up, so 0 homes give 0 pages, 5 give 1 and 6 give 2.
	 */
	public static int getHomePagesCount(String player) {
		Vector<Home> allHomes = plugin.getHomes(player);
		Integer homesCount = allHomes.size();
		return (int) Math.ceil((double) homesCount / SPOUT_HOME_COUNT);

	}

	/**
	 * Returns the homes on a 1-based page, or null when page is below 1 or beyond the page count.
	 */
	public static Vector<Home> getHomePage(String player, Integer page) {
		Vector<Home> allHomes = plugin.getHomes(player);
		Vector<Home> tmp = new Vector<Home>();
		Integer homesCount = allHomes.size();
		Integer pageCount = (int) Math.ceil((double) homesCount / SPOUT_HOME_COUNT);
		if (page <= 0) {
			return null;
		}
		// With no homes pageCount is 0, so even page 1 returns null, which drawHomesPage shows as
		// the no-homes label.
		if (page > pageCount) {
			return null;
		}
		// For page 2, startIndex is 5 and the loop covers indexes 5 to 9, skipping those past the
		// end; with 7 homes, page 2 holds indexes 5 and 6.
		Integer startIndex = (page - 1) * SPOUT_HOME_COUNT;
		for (int i = startIndex; i < startIndex + SPOUT_HOME_COUNT; i++) {
			if (homesCount > i) {
				tmp.add(allHomes.get(i));
			}
		}
		return tmp;
	}
}
