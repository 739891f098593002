// Stand-in for Bukkit's Chunk: the 16 by 16 column a location falls in. The stand-in has no terrain to load.
package org.bukkit;

public class Chunk {
    public final int x;
    public final int z;

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
