/*
 * Settings menu for a single home, opened by a right click in the overview. The constructor
 * prepares the six display items once, and init places them. Two buttons act at once through the
 * plugin (set as primary, move the home to the player's current location) and then close the menu.
 * The symbol and delete buttons each build and open a child menu that works on the same Home. The
 * info item is for display only.
 */
package me.garvatra.sethome.gui;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.SmartInventory;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import me.garvatra.sethome.SetHome;
import me.garvatra.sethome.Util;
import me.garvatra.sethome.objects.Home;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The item fields belong to each instance, so each settings menu gets its own copies. Their names
 * and descriptions are taken from the plugin's settings when the menu is constructed.
 */
public class HomeGUI_Settings implements InventoryProvider {
    private ItemStack namechange = new ItemStack(Material.NAME_TAG);
    private ItemStack set_primary = new ItemStack(Material.REDSTONE_TORCH);
    private ItemStack spawnchange = new ItemStack(Material.BEACON);
    private ItemStack symbol = new ItemStack(Material.GRASS_BLOCK);
    private ItemStack delete = new ItemStack(Material.BARRIER);
    private ItemStack info = new ItemStack(Material.PAPER);

    private final Home home;
    private final SetHome plugin;

    public HomeGUI_Settings(Home home, SetHome plugin){
        this.home = home;
        this.plugin = plugin;

        ItemMeta infom = info.getItemMeta();
        // An unnamed home shows its id instead; id 3, for example, becomes the title "3" through
        // string concatenation.
        if(home.getName() != null) infom.setDisplayName(this.home.getName());
        else infom.setDisplayName(this.home.getId()+"");
        info.setItemMeta(infom);

        namechange = Util.setItemMeta(namechange, plugin.settingsUtil.gui_settings_name_change, plugin.settingsUtil.gui_settings_name_change_description);
        set_primary = Util.setItemMeta(set_primary, plugin.settingsUtil.gui_settings_set_primary, plugin.settingsUtil.gui_settings_set_primary_description);
        spawnchange = Util.setItemMeta(spawnchange, plugin.settingsUtil.gui_settings_location_change, plugin.settingsUtil.gui_settings_location_change_description);
        symbol = Util.setItemMeta(symbol, plugin.settingsUtil.gui_settings_symbol_change, plugin.settingsUtil.gui_settings_symbol_change_description);
        delete = Util.setItemMeta(delete, plugin.settingsUtil.gui_settings_home_delete, plugin.settingsUtil.gui_settings_home_delete_description);
    }


    public void init(Player p, InventoryContents contents) {
        // Rows and columns are zero-based in a 5-row menu: symbol and primary sit on row 1,
        // location and delete on row 3, the info item naming the home between them.
        contents.set(2, 4, ClickableItem.empty(info));
        // A fresh child inventory is built on every click and registered with the plugin's
        // inventory manager so that its clicks are handled. Its 4 by 9 size gives 36 slots for
        // symbol choices.
        contents.set(1, 3, ClickableItem.of(symbol,
                e -> {
                    SmartInventory INVENTORY = SmartInventory.builder()
                        .id("GsGUISymbol")
                        .provider(new SymbolGUI(plugin, home))
                        .size(4, 9)
                        .title(plugin.settingsUtil.gui_settings_symbol_change)
                        .closeable(true)
                        .manager(plugin.getInventoryManager())
                        .build();
                    INVENTORY.open(p);
        }));
        
        contents.set(3, 1, ClickableItem.of(spawnchange,
        e -> {
                // The new location is read when the button is clicked, not when the menu was
                // opened.
                plugin.changeLocation(p.getUniqueId(), home, p.getLocation());
                p.sendMessage(plugin.settingsUtil.prefix+plugin.settingsUtil.home_location_changed);
                p.closeInventory();
        }));

        contents.set(1, 1, ClickableItem.of(set_primary,
        e -> {
            plugin.setPrimaryHome(p.getUniqueId(), home);
            p.sendMessage(plugin.settingsUtil.prefix+plugin.settingsUtil.home_set_primary);
            p.closeInventory();
        }));

        contents.set(3, 7, ClickableItem.of(delete,
        e -> {
            // Deletion does not happen here. This button only opens the one-row DeleteGUI, whose
            // confirm button performs the removal.
            SmartInventory INVENTORY = SmartInventory.builder()
                .id("GsGUIDelete")
                .provider(new DeleteGUI(plugin, home))
                .size(1, 9)
                .title(plugin.settingsUtil.gui_settings_home_delete)
                .closeable(true)
                .manager(plugin.getInventoryManager())
                .build();
            INVENTORY.open(p);
        }));
    }

    /**
     * There is no periodic refresh, so the items keep the text they were given when this menu was
     * constructed.
     */
    public void update(Player p, InventoryContents contents) {

    }
}
