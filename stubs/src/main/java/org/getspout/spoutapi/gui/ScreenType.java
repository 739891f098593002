// Stand-in for Spout's ScreenType: which screen the player's client shows.
package org.getspout.spoutapi.gui;

public enum ScreenType {
    GAME_SCREEN, INGAME_MENU, CHAT_SCREEN, CUSTOM_SCREEN
}
