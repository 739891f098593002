/*
 * Plain data holder for a saved home: world name, home name, coordinates and view angles.
 */
package me.zallalio.over9000homes;

public class Home {
    String world;
    String name;
    Double x;
    Double y;
    Double z;
    float yaw;
    float pitch;
}
