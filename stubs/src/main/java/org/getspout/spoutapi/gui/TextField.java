// Stand-in for Spout's TextField: a widget the player types into, told of each change.
package org.getspout.spoutapi.gui;

import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;

public interface TextField extends Widget {
    String getText();

    TextField setText(String text);

    TextField setMaximumCharacters(int max);

    void onTextFieldChange(TextFieldChangeEvent event);
}
