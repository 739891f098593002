/*
 * A screen listener that keeps a plugin reference but does nothing on button clicks; each button
 * widget class handles its own clicks instead.
 */
package me.zallalio.over9000homes;

import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.event.screen.ScreenListener;

public class over9000homesButtonListener extends ScreenListener {
	private over9000homes plugin;

	public over9000homesButtonListener(over9000homes plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onButtonClick(ButtonClickEvent event) {
	}
}
