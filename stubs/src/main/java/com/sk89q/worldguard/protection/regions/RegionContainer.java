// Stand-in for WorldGuard's region container: the regions of all worlds, by id (case-insensitive).
package com.sk89q.worldguard.protection.regions;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One map for all worlds, where WorldGuard keeps a RegionManager per world.
 */
public class RegionContainer {
    private final Map<String, ProtectedRegion> regions = new ConcurrentHashMap<>();

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId().toLowerCase(Locale.ROOT), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase(Locale.ROOT));
    }

    Collection<ProtectedRegion> getRegions() {
        return regions.values();
    }
}
