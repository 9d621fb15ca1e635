// Stand-in for WorldGuard's region query: the regions that hold a location.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.util.List;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    public ApplicableRegionSet getApplicableRegions(Location loc) {
        // No global region or priorities, unlike WorldGuard.
        List<ProtectedRegion> found = container.getRegions().stream().filter(r -> r.contains(loc)).toList();
        return new ApplicableRegionSet(found);
    }
}
