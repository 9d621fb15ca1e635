// Stand-in for the Bukkit API: the registered handlers of one event class, in priority order.
package org.bukkit.event;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.*;

public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();
    private volatile RegisteredListener[] baked;

    public HandlerList() {
        ALL.add(this);
    }

    public void register(RegisteredListener listener) {
        listeners.add(listener);
        baked = null;
    }

    public void unregister(Plugin plugin) {
        if (listeners.removeIf(l -> l.getPlugin() == plugin)) {
            baked = null;
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) {
            list.unregister(plugin);
        }
    }

    /** The handlers by priority; within one priority in the order they were registered. */
    public RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] b = baked;
        if (b == null) {
            b = listeners.toArray(new RegisteredListener[0]);
            Arrays.sort(b, Comparator.comparing(RegisteredListener::getPriority));
            baked = b;
        }
        return b;
    }
}
