// Stand-in for WorldGuard's allow/deny flag with a default.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
    public enum State { ALLOW, DENY }

    private final String name;
    private final boolean def;

    public StateFlag(String name, boolean def) {
        this.name = name;
        this.def = def;
    }

    public String getName() {
        return name;
    }

    // A flag that defaults to false has no value when no region sets it.
    public State getDefault() {
        return def ? State.ALLOW : null;
    }
}
