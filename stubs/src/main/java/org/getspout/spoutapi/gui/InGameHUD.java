// Stand-in for Spout's in-game screen: holds the one popup a player has open.
package org.getspout.spoutapi.gui;

public class InGameHUD {
    private PopupScreen popup;

    public boolean attachPopupScreen(PopupScreen screen) {
        if (popup != null) {
            return false;
        }
        popup = screen;
        return true;
    }

    public boolean closePopup() {
        if (popup == null) {
            return false;
        }
        popup = null;
        return true;
    }

    public PopupScreen getActivePopup() {
        return popup;
    }
}
