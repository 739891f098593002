// Stand-in for Spout's TextFieldChangeEvent: a player changed the text of a field.
package org.getspout.spoutapi.event.screen;

import org.bukkit.event.Event;

public class TextFieldChangeEvent extends Event {
    private final String newText;

    public TextFieldChangeEvent(String newText) {
        this.newText = newText;
    }

    public String getNewText() {
        return newText;
    }
}
