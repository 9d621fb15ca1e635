// Stand-in for a Minecraft server's inventories: chest-like ones, a player's own, and the view a player has open.
package standin.server;

import java.util.*;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

public class StandInInventory implements Inventory {
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;
    /** The slots addItem fills: all, or 0-35 of a player's inventory. */
    private final int storage;

    public StandInInventory(InventoryType type, int size, String title) {
        this.type = type;
        this.title = title == null ? type.getDefaultTitle() : title;
        this.items = new ItemStack[size];
        this.storage = type == InventoryType.PLAYER ? 36 : size;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public synchronized ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public synchronized void setItem(int index, ItemStack item) {
        // The caller's ItemStack itself is kept, so later changes to it show in the slot;
        // CraftBukkit stores a copy.
        items[index] = item == null || item.getType().isAir() ? null : item;
    }

    @Override
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            // A null element fails here with NullPointerException; Bukkit rejects it first with
            // IllegalArgumentException.
            ItemStack item = add[i].clone();
            int left = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < storage && left > 0; s++) {
                    ItemStack here = items[s];
                    if (pass == 0 && here != null && here.isSimilar(item) && here.getAmount() < here.getMaxStackSize()) {
                        int put = Math.min(left, here.getMaxStackSize() - here.getAmount());
                        here.setAmount(here.getAmount() + put);
                        left -= put;
                    } else if (pass == 1 && here == null) {
                        items[s] = item.clone();
                        items[s].setAmount(Math.min(left, item.getMaxStackSize()));
                        left -= items[s].getAmount();
                    }
                }
            }
            if (left > 0) {
                item.setAmount(left);
                leftover.put(i, item);
            }
        }
        return leftover;
    }

    @Override
    public synchronized ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public synchronized void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    /** A player's own inventory: 36 storage slots (0-8 the hot bar), 4 armour slots and the off hand. */
    static class OfPlayer extends StandInInventory implements PlayerInventory {
        OfPlayer() {
            super(InventoryType.PLAYER, InventoryType.PLAYER.getDefaultSize(), null);
        }
    }

    /** A top inventory seen over the player's own. */
    static class View extends InventoryView {
        private final HumanEntity player;
        private final Inventory top;

        View(HumanEntity player, Inventory top) {
            this.player = player;
            this.top = top;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public Inventory getBottomInventory() {
            return player.getInventory();
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public InventoryType getType() {
            return top.getType();
        }

        @Override
        public String getTitle() {
            return top instanceof StandInInventory ? ((StandInInventory) top).getTitle() : top.getType().getDefaultTitle();
        }
    }
}
