// Stand-in for the Bukkit API: a player's own inventory (storage slots 0-35, then armour and off hand).
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
