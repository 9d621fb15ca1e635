// Stand-in for WorldGuard's flag registry: flags by name (case-insensitive), a name taken only once.
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlagRegistry {
    private final Map<String, StateFlag> flags = new ConcurrentHashMap<>();

    /**
     * Registers at any time; WorldGuard refuses new flags once loaded.
     */
    public void register(StateFlag flag) throws FlagConflictException {
        if (flags.putIfAbsent(flag.getName().toLowerCase(Locale.ROOT), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }

    public StateFlag get(String name) {
        return flags.get(name.toLowerCase(Locale.ROOT));
    }
}
