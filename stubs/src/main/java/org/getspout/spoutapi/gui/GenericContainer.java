// Stand-in for Spout's GenericContainer: its children, in the order they were added.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;

public class GenericContainer extends GenericWidget implements Container {
    private final List<Widget> children = new ArrayList<Widget>();
    private ContainerType layout;

    @Override
    public Container setLayout(ContainerType type) {
        // Only stores the type; unlike Spout, the children are not laid out again here.
        layout = type;
        return this;
    }

    @Override
    public List<Widget> getChildren() {
        return new ArrayList<Widget>(children);
    }

    @Override
    public Container addChild(Widget child) {
        children.add(child);
        return this;
    }
}
