// Stand-in for the Bukkit API: an online player (implemented by standin.server.StandInPlayer).
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, OfflinePlayer {
    void updateInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);

    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
