// Stand-in for the Bukkit API: one @EventHandler method of a listener, with its priority.
package org.bukkit.plugin;

import java.lang.reflect.*;

import org.bukkit.event.*;

public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
        this.listener = listener;
        this.method = method;
        this.priority = priority;
        this.plugin = plugin;
        this.ignoreCancelled = ignoreCancelled;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public EventPriority getPriority() {
        return priority;
    }

    /** Calls the handler, unless the event is cancelled and the handler ignores cancelled events. */
    public void callEvent(Event event) throws Exception {
        if ((ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                || !method.getParameterTypes()[0].isInstance(event)) {
            return;
        }
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }
}
