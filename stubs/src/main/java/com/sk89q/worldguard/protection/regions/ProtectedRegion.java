// Stand-in for a WorldGuard region: an id, a world, a block box (corners included) and its flag values.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtectedRegion {
    private final String id;
    private final String world;
    private final int[] min = new int[3];
    private final int[] max = new int[3];
    private final Map<StateFlag, StateFlag.State> flags = new ConcurrentHashMap<>();

    // box: x1 y1 z1 x2 y2 z2, two opposite corners.
    public ProtectedRegion(String id, String world, int[] box) {
        this.id = id;
        this.world = world;
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(box[i], box[i + 3]);
            max[i] = Math.max(box[i], box[i + 3]);
        }
    }

    public String getId() {
        return id;
    }

    public boolean contains(Location loc) {
        double[] pos = {loc.getX(), loc.getY(), loc.getZ()};
        for (int i = 0; i < 3; i++) {
            int block = (int) Math.floor(pos[i]);
            if (block < min[i] || block > max[i]) {
                return false;
            }
        }
        return world.equals(loc.getWorldName());
    }

    public void setFlag(StateFlag flag, StateFlag.State value) {
        flags.put(flag, value);
    }

    public StateFlag.State getFlag(StateFlag flag) {
        return flags.get(flag);
    }
}
