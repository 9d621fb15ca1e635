// Stand-in for WorldEdit's Bukkit adapter: turns a Bukkit location into a WorldEdit one.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static Location adapt(org.bukkit.Location loc) {
        String world = loc.getWorld() == null ? null : loc.getWorld().getName();
        return new Location(world, loc.getX(), loc.getY(), loc.getZ());
    }
}
