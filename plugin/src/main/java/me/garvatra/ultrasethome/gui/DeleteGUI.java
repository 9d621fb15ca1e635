/*
 * Shows a two-button confirmation menu before a home is deleted. init places a confirm item in row
 * 0, column 2 and a cancel item in row 0, column 6. Confirm starts an asynchronous removal through
 * the data manager and messages the player once it completes. Either button then reopens the
 * overview menu passed in.
 */
package me.garvatra.ultrasethome.gui;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import java.util.UUID;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.objects.Home;
import me.garvatra.ultrasethome.util.Util;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DeleteGUI implements InventoryProvider {
    private final Home home;
    private final UltraSetHome plugin;
    private final UUID other;
    private UUID player;
    private final OverviewGUI gui;

    public DeleteGUI(UltraSetHome plugin, Home home, UUID other, OverviewGUI gui) {
        this.plugin = plugin;
        this.home = home;
        this.other = other;
        this.gui = gui;
    }

    @Override
    public void init(Player p, InventoryContents contents) {
        player = p.getUniqueId();
        // When other is given, it replaces the viewer's own UUID.
        if(other != null) player = other;

        ItemStack accept = Util.setItemMeta(new ItemStack(Material.EMERALD_BLOCK), plugin.settingsUtil.gui_settings_home_delete_confirm, plugin.settingsUtil.gui_settings_home_delete_confirm_description);
        ItemStack deny = Util.setItemMeta(new ItemStack(Material.REDSTONE_BLOCK), plugin.settingsUtil.gui_settings_home_delete_cancel, plugin.settingsUtil.gui_settings_home_delete_cancel_description);

        contents.set(0,2, ClickableItem.of(accept, e -> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9F, 1.9F);
            // The completion message is sent only after the removal future finishes.
            plugin.getDataManager().removeHomeAsync(home).thenAccept(t -> {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_deleted);
            });

            // This runs straight after the removal starts, without waiting for it to finish.
            gui.getInventory().open(p);


        }));
        contents.set(0,6, ClickableItem.of(deny, e -> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9F, 1.9F);
            // Cancel touches no data; it only confirms the cancellation and returns to the
            // overview.
            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_delete_canceled);
            gui.getInventory().open(p);

        }));
    }

    /**
     * Left empty because both items are fixed once init has placed them.
     */
    @Override
    public void update(Player player, InventoryContents inventoryContents) {

    }
}
