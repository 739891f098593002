// Stand-in for Spout's Container: a widget that holds other widgets.
package org.getspout.spoutapi.gui;

import java.util.List;

public interface Container extends Widget {
    Container setLayout(ContainerType type);

    List<Widget> getChildren();

    Container addChild(Widget child);
}
