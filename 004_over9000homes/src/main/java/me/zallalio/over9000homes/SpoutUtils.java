/*
 * Builds the Spout popup that lists a player's homes five per page. drawHomesPage gets one page's
 * rows from getHomesBox and adds header labels, a page-number field, a teleport field with its Go
 * button, and the previous/next controls from getPrevNextBox. It then replaces any open popup on
 * the player's HUD. getHomePage and getHomePagesCount split the plugin's home list into pages of
 * SPOUT_HOME_COUNT; the next button relies on the page count to know when to disable itself.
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
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.gui.WidgetAnchor;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutUtils {
	
	/**
	 * Homes per page, used both for the row limit in getHomesBox and for page arithmetic.
	 */
	static final Integer SPOUT_HOME_COUNT = 5;
	static over9000homes plugin = over9000homes.getInstance();
	
	public static Vector<Container> getHomesBox(Vector<Home> homes, SpoutPlayer splayer) {
		Vector<Container> boxes = new Vector<Container>();
		// A null list (as getHomePage returns for an invalid page) gives zero rows instead of
		// failing; more than five homes are cut off at five.
		for(int i = 0; i < SPOUT_HOME_COUNT && homes != null && i < homes.size(); i++) {
			//get the currently drawn home and its attributes
			Container curHomeBox = new GenericContainer();
			curHomeBox.setLayout(ContainerType.HORIZONTAL);
			Home curHome = homes.get(i);
			GenericLabel curHomeLabel = new GenericLabel(curHome.name);
			// Names longer than 12 characters are cut to their first 12 plus "...", e.g.
			// "grandmothershouse" shows as "grandmothers...".
			if(curHome.name.length() > 12) {
				curHomeLabel.setText(curHome.name.substring(0, 12) + "...");
			}
			
			curHomeLabel.setX(30).setY(7);
			// The tooltip marks the home's world as "(this world)" only when it matches the world
			// the player is in now.
			curHomeLabel.setTooltip("World: " + curHome.world + ( curHome.world.equals(splayer.getWorld().getName()) ? " (this world)" : "" ));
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
			
			// The invite field and button hold references to each other, so both must be set
			// before use.
			inviteTextField.setButton(inviteButton);
			inviteButton.setTextField(inviteTextField);
			
			curHomeBox.addChild(curHomeTeleportButton);
			curHomeBox.addChild(curHomeDeleteButton);
			curHomeBox.addChild(inviteTextField);
			curHomeBox.addChild(inviteButton);
			
			
			// Rows are stacked 25 pixels apart: row 0 at offset 0, row 4 at offset 100.
			curHomeBox.shiftYPos(i*25);
			
			boxes.add(curHomeBox);
		}

		return boxes;
	}
	
	public static Vector<Widget> getPrevNextBox(SpoutPlayer splayer, Integer pageNumber, Container box, Container prevNext) {
		Button prev = new PreviousButton(pageNumber-1, box, splayer.getName(), prevNext);
		prev.setWidth(50).setHeight(20);
		
		prev.shiftYPos(205);
		prev.shiftXPos(140);
		
		// Disabled buttons get no tooltip, so page 1 shows no "0" hint.
		if(pageNumber == 1) { //the first page has no previous page
			prev.setEnabled(false);
		}
		
		if(prev.isEnabled()) {
			prev.setTooltip(String.valueOf(pageNumber-1));
		}
		
		GenericLabel label = new GenericLabel(String.valueOf(pageNumber));
		
		label.shiftYPos(210);
		label.shiftXPos(196);
		
		Button next = new NextButton(pageNumber + 1, box, splayer.getName(), prevNext);
		next.setWidth(50).setHeight(20);
		
		next.shiftYPos(205);
		next.shiftXPos(215);
		
		// From the last page on, next is disabled; with no homes the count is 0, so on page 1 next
		// is disabled too.
		if(pageNumber >= getHomePagesCount(splayer.getName())) {
			next.setEnabled(false);
		}
		
		if(next.isEnabled()) {
			next.setTooltip(String.valueOf(pageNumber+1));
		}
		
		Vector<Widget> result = new Vector<Widget>();
		result.add(prev);
		result.add(label);
		result.add(next);
		
		return result;
	}
	
	/**
	 * Expects homes to be the page matching pageNumber; a null list draws an empty page with the
	 * controls still present.
	 */
	public static void drawHomesPage(Vector<Home> homes, Player pl, Integer pageNumber) {
		SpoutPlayer splayer = SpoutManager.getPlayer(pl);
		GenericPopup popup = new GenericPopup();
		InGameHUD hud = splayer.getMainScreen();
		Vector<Container> boxVector = getHomesBox(homes, splayer);
		Container box = new GenericContainer();
		box.setY(70);
		for(Container cont : boxVector) {
			box.addChild(cont);
		}
		
		popup.attachWidget(plugin, box);
		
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
		
		GenericTextField pageField = new PageTextField(box, splayer.getName(), prevNextContainer);
		pageField.setMaximumCharacters(3);
		pageField.shiftYPos(25);
		pageField.shiftXPos(100);
		pageField.setWidth(40).setHeight(15);
		popup.attachWidget(plugin, pageField);
		
		GenericLabel tpLabel = new GenericLabel("Teleport: ");
		tpLabel.shiftYPos(30);
		tpLabel.shiftXPos(150);
		popup.attachWidget(tpLabel);
		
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
		for(Widget widget : prevNextVector) {
			prevNextContainer.addChild(widget);
		}
		popup.attachWidget(plugin, prevNextContainer);
		
		// Any popup already open is closed first, so redrawing a page swaps the screen rather than
		// stacking popups.
		hud.closePopup();
		hud.attachPopupScreen(popup);
	}
	
	/**
	 * Rounds up, so a partial last page counts: 12 homes give ceil(2.4) = 3 pages, and 0 homes
	 * give 0.
	 */
	public static int getHomePagesCount(String player) {
		Vector<Home> allHomes = plugin.getHomes(player);
		Integer homesCount = allHomes.size();
		return (int)Math.ceil((double)homesCount/SPOUT_HOME_COUNT);
	}
	
	public static Vector<Home> getHomePage(String player, Integer page) {
		Vector<Home> allHomes = plugin.getHomes(player);
		Vector<Home> tmp = new Vector<Home>();
		Integer homesCount = allHomes.size();
		Integer pageCount = (int)Math.ceil((double)homesCount/SPOUT_HOME_COUNT);
		
		// Out-of-range pages return null rather than an empty list; with no homes the page count
		// is 0, so even page 1 returns null.
		if(page <= 0) {
			return null;
		}
		if(page > pageCount) {
			return null;
		}
		//collect the homes that belong to the requested page
		Integer startIndex = (page-1) * SPOUT_HOME_COUNT;
		// The bounds check keeps the last page short: for 12 homes, page 3 starts at index 10 and
		// adds only indexes 10 and 11.
		for(int i = startIndex; i < startIndex + SPOUT_HOME_COUNT; i++) {
			if(homesCount > i) {
				tmp.add(allHomes.get(i));
			}
		}
		
		return tmp;
	}
}
