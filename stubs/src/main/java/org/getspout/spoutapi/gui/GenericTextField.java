// Stand-in for Spout's GenericTextField: its text is cut to the maximum number of characters.
package org.getspout.spoutapi.gui;

import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;

public class GenericTextField extends GenericWidget implements TextField {
    private String text = "";
    private int maximumCharacters;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public TextField setText(String text) {
        this.text = maximumCharacters > 0 && text.length() > maximumCharacters ? text.substring(0, maximumCharacters) : text;
        return this;
    }

    @Override
    public TextField setMaximumCharacters(int max) {
        maximumCharacters = max;
        return this;
    }

    @Override
    public void onTextFieldChange(TextFieldChangeEvent event) {
    }
}
