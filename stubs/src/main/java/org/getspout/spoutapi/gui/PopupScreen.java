// Stand-in for Spout's PopupScreen: the widgets attached to a popup, in order.
package org.getspout.spoutapi.gui;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface PopupScreen {
    PopupScreen attachWidget(Plugin plugin, Widget widget);

    PopupScreen attachWidget(Widget widget);

    List<Widget> getAttachedWidgets();
}
