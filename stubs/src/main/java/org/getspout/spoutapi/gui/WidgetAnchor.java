// Stand-in for Spout's WidgetAnchor: where on the screen a widget is anchored.
package org.getspout.spoutapi.gui;

public enum WidgetAnchor {
    TOP_CENTER
}
