// Stand-in for the Bukkit API: a block position in a world, with its biome.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Biome getBiome();
}
