// Stand-in for the Bukkit API: the base of all events; each event class holds its HandlerList.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();
}
