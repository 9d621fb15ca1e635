// Stand-in for the Bukkit API: a world (implemented by standin.server.StandInWorld); biomes are kept per column.
package org.bukkit;

import java.util.List;

import org.bukkit.block.*;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Location getSpawnLocation();

    List<Player> getPlayers();

    Biome getBiome(int x, int z);

    void setBiome(int x, int z, Biome biome);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
}
