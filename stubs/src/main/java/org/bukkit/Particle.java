// Stand-in for the Bukkit API: the particles the plug-in shows.
package org.bukkit;

public enum Particle {
    WATER_SPLASH,
    PORTAL
}
