// Stand-in for Spout's GenericButton: a button with a text; a click does nothing unless a subclass says so.
package org.getspout.spoutapi.gui;

import org.getspout.spoutapi.event.screen.ButtonClickEvent;

public class GenericButton extends GenericWidget implements Button {
    private String text;

    public String getText() {
        return text;
    }

    public GenericButton setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public void onButtonClick(ButtonClickEvent event) {
    }
}
