// Stand-in for the Bukkit API: items dragged over several slots of an inventory view.
package org.bukkit.event.inventory;

import java.util.*;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.*;

public class InventoryDragEvent extends InventoryInteractEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Map<Integer, ItemStack> addedItems;

    public InventoryDragEvent(InventoryView what, ItemStack newCursor, ItemStack oldCursor, boolean right, Map<Integer, ItemStack> slots) {
        super(what);
        // Ignores both cursors and right, which Bukkit keeps for getCursor and getType.
        this.addedItems = new HashMap<>(slots);
    }

    public Set<Integer> getRawSlots() {
        return addedItems.keySet();
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
