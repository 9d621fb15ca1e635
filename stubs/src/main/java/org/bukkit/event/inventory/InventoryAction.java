// Stand-in for the Bukkit API: what a click in an inventory does.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PICKUP_HALF, COLLECT_TO_CURSOR, MOVE_TO_OTHER_INVENTORY
}
