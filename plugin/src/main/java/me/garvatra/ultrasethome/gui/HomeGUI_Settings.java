/*
 * Shows a settings chest menu for one home, built with SmartInvs. The constructor turns configured
 * texts into the button items. init runs each time the menu opens: it decides whose home it is,
 * builds the home's icon and places every button with its click handler. Clicks can open the
 * symbol picker or the delete confirmation, or return to the overview menu passed in. Other clicks
 * start async work: a WorldGuard check followed by a location update, or setting the primary home
 * through the data manager. The owner UUID chosen in init is shared with the set-primary handler.
 */
package me.garvatra.ultrasethome.gui;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.SmartInventory;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.hooks.WorldGuardUtil;
import me.garvatra.ultrasethome.objects.Home;
import me.garvatra.ultrasethome.util.Util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HomeGUI_Settings implements InventoryProvider {

    private ItemStack namechange = new ItemStack(Material.NAME_TAG);
    private ItemStack set_primary = new ItemStack(Material.REDSTONE_TORCH);
    private ItemStack spawnchange = new ItemStack(Material.BEACON);
    private ItemStack symbol = new ItemStack(Material.GRASS_BLOCK);
    private ItemStack delete = new ItemStack(Material.BARRIER);

    private ItemStack info = new ItemStack(Material.PAPER);

    private final Home home;
    private final UltraSetHome plugin;
    /**
     * When not null, this UUID is used as the home's owner instead of the viewer. It is also
     * passed on to SymbolGUI and DeleteGUI.
     */
    private final UUID other;
    /**
     * Not final, because the owner is only known once init receives the viewing player.
     */
    private UUID player;
    private final OverviewGUI gui;
    /**
     * Id of the owner's primary home, which may be null. Comparing it with the home's id decides
     * whether the icon glows and gets the primary lore lines.
     */
    private final Long primary_home;

    public HomeGUI_Settings(Home home, UltraSetHome plugin, UUID other, Long primary_home, OverviewGUI gui) {
        this.primary_home = primary_home;
        this.home = home;
        this.plugin = plugin;
        this.other = other;
        this.gui = gui;

        ItemMeta infom = info.getItemMeta();
        if (this.home.getName() != null) {
            infom.setDisplayName(this.home.getName());
        } else {
            infom.setDisplayName(""+this.home.getId());
        }
        info.setItemMeta(infom);
        
        // Util.setItemMeta returns an item, so each field is reassigned to that result rather than
        // being changed in place.
        namechange = Util.setItemMeta(namechange, plugin.settingsUtil.gui_settings_name_change, plugin.settingsUtil.gui_settings_name_change_description);
        set_primary = Util.setItemMeta(set_primary, plugin.settingsUtil.gui_settings_set_primary, plugin.settingsUtil.gui_settings_set_primary_description);
        spawnchange = Util.setItemMeta(spawnchange, plugin.settingsUtil.gui_settings_location_change, plugin.settingsUtil.gui_settings_location_change_description);
        symbol = Util.setItemMeta(symbol, plugin.settingsUtil.gui_settings_symbol_change, plugin.settingsUtil.gui_settings_symbol_change_description);
        delete = Util.setItemMeta(delete, plugin.settingsUtil.gui_settings_home_delete, plugin.settingsUtil.gui_settings_home_delete_description);
    }

    @Override
    public void init(Player p, InventoryContents contents) {

        player=p.getUniqueId();
        // A non-null other wins over the viewer's own UUID, so set-primary writes to that owner's
        // data.
        if(other!=null)player = other;

        ItemStack item = new ItemStack(Material.GRASS_BLOCK);

        // Homes without a symbol fall back to the grass block chosen above.
        if (home.getSymbol() != null)
            item = new ItemStack(home.getSymbol());

        boolean primary = false;
        // primary_home is checked for null first, so the comparison never sees a null
        // primary_home.
        if (primary_home != null && home.getId() == primary_home) {
            primary = true;
            item = Util.glow(item);
        }

        ItemMeta mitem = item.getItemMeta();
        if (home.getName() != null) {
            mitem.setDisplayName(plugin.settingsUtil.gui_overview_named +home.getName());
        } else {
            mitem.setDisplayName(plugin.settingsUtil.gui_overview_unnamed);
        }

        List<String> lore = new ArrayList<>();

        // The lore always gets at least one line: the click hint, or the corrupted notice in its
        // place. This matters because the teleport click below requires the clicked item to have
        // lore.
        if(!home.isCorrupted()) {
            lore.add(plugin.settingsUtil.gui_overview_left_click);
        } else {
            lore.add(plugin.settingsUtil.gui_overview_corrupted);
        }

        if(primary){
            lore.add(plugin.settingsUtil.gui_overview_placeholder);
            lore.add(plugin.settingsUtil.gui_overview_primary);
        }

        mitem.setLore(lore);
        item.setItemMeta(mitem);

        // SmartInvs slots are given as row, then column.
        contents.set(1, 4, ClickableItem.of(symbol, e -> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);

            //open symbol inventory
            SmartInventory INVENTORY = SmartInventory.builder()
                    .id("GsGUISymbol")
                    .provider(new SymbolGUI(plugin, home, other))
                    .size(4, 9)
                    .title(plugin.settingsUtil.gui_settings_symbol_change)
                    .closeable(true)
                    .manager(plugin.getInventoryManager())
                    .build();
            INVENTORY.open(p);
        }));

        contents.set(3, 2, ClickableItem.of(spawnchange, e -> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);

            // A null result is treated the same as "disabled", so the home's location changes only
            // when the check clearly says creation is allowed.
            WorldGuardUtil.isHomeCreationDisabledAtPlayerAsync(p).thenAccept(t-> {
                if (t == null || t) {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_location_change_not_possible_here);
                    return;
                }

                // The location is read inside the callback, so it is where the player stands when
                // the check finishes, not when they clicked.
                Location loc = p.getLocation();
                // The server name from the first future is stored together with loc. The
                // confirmation message is sent only after setLocation's future completes.
                Util.getServerName(p).whenCompleteAsync((t0, ex) -> home.setLocation(t0, loc).thenAccept(t2 -> {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_location_changed);
                }));
            });
        }));

        contents.set(3,4, ClickableItem.of(set_primary, e-> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);

            // Uses the resolved owner UUID rather than the clicker's, so the primary home is set
            // for the viewed owner.
            plugin.getDataManager().setPrimaryHomeAsync(player, home.getId()).thenAccept(t -> {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_set_primary);
            });
        }));

        contents.set(1,2, ClickableItem.of(item, e0->{
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);

            // For a corrupted home the click still plays the sound but does nothing else.
            if(home.isCorrupted()) return;

            // The stack must have a display name and lore. The icon built above always has both.
            if(e0.getCurrentItem()!= null && e0.getCurrentItem().hasItemMeta() && e0.getCurrentItem().getItemMeta().hasDisplayName() && e0.getCurrentItem().getItemMeta().hasLore()) {
                // The menu is closed before the teleport starts and before the last-used time is
                // updated.
                p.closeInventory();

                plugin.teleportPlayer(p, home);
                home.updateLastUsed();
            }
        }));

        contents.set(3,6, ClickableItem.of(delete, e-> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);

            SmartInventory INVENTORY = SmartInventory.builder()
                    .id("GsGUIDelete")
                    .provider(new DeleteGUI(plugin, home, other, gui))
                    .size(1, 9)
                    .title(plugin.settingsUtil.gui_settings_home_delete)
                    .closeable(true)
                    .manager(plugin.getInventoryManager())
                    .build();
            INVENTORY.open(p);
        }));

        ItemStack left = Util.getSkull("http://textures.minecraft.net/texture/"+ OverviewGUI.Heads.LEFT.texture, plugin.settingsUtil.gui_overview_back);
        contents.set(4, 0, ClickableItem.of(left, ex-> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);

            // Reopens the same overview inventory that was passed to the constructor, rather than
            // building a new one.
            gui.getInventory().open(p);
        }));
    }

    /**
     * Left empty: the contents are placed once in init and are not refreshed while the menu is
     * open.
     */
    @Override
    public void update(Player player, InventoryContents contents) {
    }
}
