// Stand-in for Spout's ContainerType: how a container lays out its children.
package org.getspout.spoutapi.gui;

public enum ContainerType {
    HORIZONTAL
}
