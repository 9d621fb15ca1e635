// Stand-in for WorldGuard's entry point: the flag registry and the platform with the region container.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

public final class WorldGuard {
    private static WorldGuard instance = new WorldGuard();
    private final FlagRegistry flagRegistry = new FlagRegistry();
    private final WorldGuardPlatform platform = new WorldGuardPlatform();

    public static WorldGuard getInstance() {
        return instance;
    }

    // The stand-in plug-in calls this as it is made, so each server starts without flags and regions.
    public static void reset() {
        instance = new WorldGuard();
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}
