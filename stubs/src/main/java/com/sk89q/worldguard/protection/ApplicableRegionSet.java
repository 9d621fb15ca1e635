// Stand-in for WorldGuard's set of regions at a location, answering state flag tests.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;

public class ApplicableRegionSet {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    // Each flag must allow: deny from any region wins, else allow from any region, else the flag's default.
    public boolean testState(LocalPlayer player, StateFlag... flags) {
        for (StateFlag flag : flags) {
            boolean allowed = false;
            for (ProtectedRegion region : regions) {
                StateFlag.State value = region.getFlag(flag);
                if (value == StateFlag.State.DENY) {
                    return false;
                }
                allowed |= value == StateFlag.State.ALLOW;
            }
            if (!allowed && flag.getDefault() != StateFlag.State.ALLOW) {
                return false;
            }
        }
        return true;
    }
}
