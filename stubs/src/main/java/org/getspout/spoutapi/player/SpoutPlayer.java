// Stand-in for Spout's SpoutPlayer: a player whose client draws plug-in screens on his main screen.
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.InGameHUD;

public interface SpoutPlayer extends Player {
    InGameHUD getMainScreen();
}
