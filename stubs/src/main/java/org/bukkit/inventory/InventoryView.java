// Stand-in for the Bukkit API: what a player sees, a top inventory over their own (raw slots count on from the top).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract String getTitle();

    /** The inventory that holds the raw slot, or null for a slot outside. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /** The raw slot as an index of its own inventory (the player's main rows 9-35 come first, then the hot bar 0-8). */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int slot = rawSlot - top;
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }
}
