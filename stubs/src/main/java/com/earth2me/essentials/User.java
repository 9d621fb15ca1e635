// Stand-in for an EssentialsX user: homes and the last location (for /back); saving logs the last location.
package com.earth2me.essentials;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

public class User {
    private final Essentials ess;
    private final UUID uuid;
    private final String name;
    private final Map<String, Location> homes = new LinkedHashMap<>();
    private Location lastLocation;

    User(Essentials ess, UUID uuid, String name) {
        this.ess = ess;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setLastLocation(Location loc) {
        lastLocation = loc;
    }

    /**
     * Only logs here; EssentialsX's save writes the user's data file.
     */
    public void save() {
        Location l = lastLocation;
        ess.getLogger().info(l == null ? "Saved " + name
                : "Saved last location of " + name + ": " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
    }

    public synchronized List<String> getHomes() {
        return new ArrayList<>(homes.keySet());
    }

    public synchronized Location getHome(String home) {
        return homes.get(home);
    }

    synchronized void setHome(String home, Location loc) {
        homes.put(home, loc);
    }
}
