/*
 * Confirmation menu for deleting one home. init places a confirm button and a cancel button, and
 * only the confirm path calls plugin.removeHome for the viewing player's UUID. Both paths message
 * the player and close the menu, so one opening can trigger the deletion at most once.
 */
package me.garvatra.sethome.gui;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import me.garvatra.sethome.SetHome;
import me.garvatra.sethome.Util;
import me.garvatra.sethome.objects.Home;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DeleteGUI implements InventoryProvider {
    private final SetHome plugin;
    private final Home home;

    public DeleteGUI(SetHome plugin, Home home){
        this.plugin = plugin;
        this.home = home;
    }

    /**
     * The buttons go at columns 2 and 6 of row 0, so whoever opens this menu must give it at least
     * one row of nine columns.
     */
    public void init(Player p, InventoryContents contents) {
        ItemStack accept = Util.setItemMeta(new ItemStack(Material.EMERALD_BLOCK),
                plugin.settingsUtil.gui_settings_home_delete_confirm, plugin.settingsUtil.gui_settings_home_delete_confirm_description);
        ItemStack deny = Util.setItemMeta(new ItemStack(Material.REDSTONE_BLOCK),
                plugin.settingsUtil.gui_settings_home_delete_cancel, plugin.settingsUtil.gui_settings_home_delete_cancel_description);

        contents.set(0, 2, ClickableItem.of(accept,
                e -> {
                    plugin.removeHome(p.getUniqueId(), home);
                    p.sendMessage(plugin.settingsUtil.prefix+plugin.settingsUtil.home_deleted);
                    p.closeInventory();
        }));

        contents.set(0, 6, ClickableItem.of(deny,
                e -> {
                    p.sendMessage(plugin.settingsUtil.prefix+plugin.settingsUtil.home_delete_canceled);
                    p.closeInventory();
        }));
    }

    /**
     * Nothing is redrawn while the menu is open; the two buttons stay as init placed them.
     */
    public void update(Player p, InventoryContents contents) {

    }
}
