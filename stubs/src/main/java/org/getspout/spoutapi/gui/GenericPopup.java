// Stand-in for Spout's GenericPopup. No renderer: a popup is the widget tree the plug-in builds.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class GenericPopup implements PopupScreen {
    private final List<Widget> widgets = new ArrayList<Widget>();

    @Override
    public PopupScreen attachWidget(Plugin plugin, Widget widget) {
        return attachWidget(widget);
    }

    @Override
    public PopupScreen attachWidget(Widget widget) {
        widgets.add(widget);
        return this;
    }

    @Override
    public List<Widget> getAttachedWidgets() {
        return widgets;
    }
}
