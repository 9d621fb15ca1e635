// Stand-in for the Bukkit API: marks a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
