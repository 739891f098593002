// Stand-in for Spout's Button: a widget that is told when it is clicked.
package org.getspout.spoutapi.gui;

import org.getspout.spoutapi.event.screen.ButtonClickEvent;

public interface Button extends Widget {
    void onButtonClick(ButtonClickEvent event);
}
