// Stand-in for Spout's GenericWidget: keeps what a widget is set to.
package org.getspout.spoutapi.gui;

public abstract class GenericWidget implements Widget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected String tooltip;
    protected WidgetAnchor anchor;
    protected boolean enabled = true;
    protected boolean visible = true;
    protected boolean dirty;

    @Override
    public Widget setX(int x) {
        this.x = x;
        return this;
    }

    @Override
    public Widget setY(int y) {
        this.y = y;
        return this;
    }

    @Override
    public Widget shiftXPos(int offset) {
        return setX(x + offset);
    }

    @Override
    public Widget shiftYPos(int offset) {
        return setY(y + offset);
    }

    @Override
    public Widget setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public Widget setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public Widget setTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @Override
    public Widget setAnchor(WidgetAnchor anchor) {
        this.anchor = anchor;
        return this;
    }

    @Override
    public Widget setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Widget setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public Widget setDirty(boolean dirty) {
        // Only this method changes the flag; in Spout the other setters also mark a widget dirty
        // when its automatic dirty flag is on.
        this.dirty = dirty;
        return this;
    }
}
