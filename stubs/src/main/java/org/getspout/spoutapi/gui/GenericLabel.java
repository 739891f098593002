// Stand-in for Spout's GenericLabel: a line of text.
package org.getspout.spoutapi.gui;

public class GenericLabel extends GenericWidget {
    private String text;
    private WidgetAnchor align;

    public GenericLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public GenericLabel setText(String text) {
        this.text = text;
        return this;
    }

    public GenericLabel setAlign(WidgetAnchor align) {
        this.align = align;
        return this;
    }
}
