// Stand-in for Spout's Widget: position, size, tooltip, anchor and the enabled, visible and dirty flags.
package org.getspout.spoutapi.gui;

public interface Widget {
    Widget setX(int x);

    Widget setY(int y);

    Widget shiftXPos(int offset);

    Widget shiftYPos(int offset);

    Widget setWidth(int width);

    Widget setHeight(int height);

    Widget setTooltip(String tooltip);

    Widget setAnchor(WidgetAnchor anchor);

    Widget setEnabled(boolean enabled);

    boolean isEnabled();

    Widget setVisible(boolean visible);

    boolean isVisible();

    Widget setDirty(boolean dirty);
}
