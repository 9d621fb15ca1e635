// Stand-in for the Bukkit API: an inventory (implemented by standin.server.StandInInventory).
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Adds the items, filling similar stacks first; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

    ItemStack[] getContents();

    void clear();

    InventoryType getType();
}
