/*
 * Paged menu listing every home of the viewing player. init turns each Home into a clickable item,
 * adds a glow for the primary home and builds name and lore from the settings. It hands these
 * items to the pagination and adds back and forth arrows. A left click teleports the player to the
 * home; a right click opens HomeGUI_Settings for it. The arrows reopen the SmartInventory held in
 * a field, so loadInv must be called with the inventory that wraps this provider before they are
 * clicked.
 */
package me.garvatra.sethome.gui;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.SmartInventory;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;
import fr.minuskube.inv.content.Pagination;
import fr.minuskube.inv.content.SlotIterator;

import java.util.ArrayList;
import java.util.List;

import me.garvatra.sethome.SetHome;
import me.garvatra.sethome.Util;
import me.garvatra.sethome.objects.Home;
import me.garvatra.sethome.objects.Homes;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OverviewGUI implements InventoryProvider {

    private final SetHome plugin;

    /**
     * Each constant holds the texture id of a player-head icon used for the page arrows.
     */
    enum Heads {
        LEFT("f7aacad193e2226971ed95302dba433438be4644fbab5ebf818054061667fbe2"),
        RIGHT("d34ef0638537222b20f480694dadc0f85fbe0759d581aa7fcdf2e43139377158");
    
    
        public final String texture;
    
        Heads(String texture) {
            this.texture = texture;
        }
    }
    private SmartInventory inventory;


    public OverviewGUI(SetHome plugin){
        this.plugin = plugin;
    }

    /**
     * Stores the inventory that the page arrows reopen at a different page.
     */
    public void loadInv(SmartInventory inventory) {
        this.inventory = inventory;
    }

    public void init(Player p, InventoryContents contents) {
        List<ClickableItem> own = new ArrayList<>();

        Homes playerHomes = plugin.getHomes(p.getUniqueId());

        // Items follow the iteration order of the map returned by getHomes(), so the order on the
        // pages depends on that map.
        for(Home home : playerHomes.getHomes().values()) {
            ItemStack item = new ItemStack(Material.GRASS_BLOCK);
            if(home.getSymbol() != null) {
                item = new ItemStack(home.getSymbol());
            }
            
            boolean primary = false;
            // Only the home whose id equals the primary home's id is marked. It gets two extra
            // lore lines after the standard four.
            if(playerHomes.getPrimaryHome() != null && home.getId() == playerHomes.getPrimaryHome().getId()){
                primary = true;
                item = Util.glow(item);
            }
            
            ItemMeta mitem = item.getItemMeta();
            if(home.getName() != null) mitem.setDisplayName(this.plugin.settingsUtil.gui_overview_named+home.getName());
            else mitem.setDisplayName(this.plugin.settingsUtil.gui_overview_unnamed);

            List<String> lore = new ArrayList<>();
            lore.add(this.plugin.settingsUtil.gui_overview_id+home.getId());
            lore.add(this.plugin.settingsUtil.gui_overview_placeholder);
            lore.add(this.plugin.settingsUtil.gui_overview_left_click);
            lore.add(this.plugin.settingsUtil.gui_overview_right_click);
            if(primary) {
                lore.add(this.plugin.settingsUtil.gui_overview_placeholder);
                lore.add(this.plugin.settingsUtil.gui_overview_primary);
            }
            mitem.setLore(lore);
            item.setItemMeta(mitem);
            own.add(ClickableItem.of(item, event -> {
                if(event.isLeftClick()){
                // The item built above always has a display name and lore, so for these buttons
                // the check passes whenever a clicked item is present.
                if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasDisplayName() && event.getCurrentItem().getItemMeta().hasLore()){
                    p.closeInventory();
                    p.teleport(home.getLocation());
                    }
                }
                else if(event.isRightClick()){
                    // A right click opens a fresh 5 by 9 settings menu, which covers rows 1 to 3,
                    // where HomeGUI_Settings places its items.
                    SmartInventory INVENTORY = SmartInventory.builder()
                        .id("GsGUI3")
                        .provider(new HomeGUI_Settings(home, plugin))
                        .size(5, 9)
                        .title(plugin.settingsUtil.gui_settings)
                        .closeable(true)
                        .manager(plugin.getInventoryManager())
                        .build();
                    INVENTORY.open(p);
                }

            }));
        }
        Pagination pagination = contents.pagination();

        ClickableItem[] items = own.toArray(new ClickableItem[own.size()]);
        pagination.setItems(items);
        // 27 items per page fill rows 0 to 2 exactly (3 rows of 9), which leaves row 3 free for
        // the arrows. For example, 30 homes give two pages, and the second page holds 3 of them.
        pagination.setItemsPerPage(27);


        //set pagination target
        pagination.addToIterator(contents.newIterator(SlotIterator.Type.HORIZONTAL, 0, 0));

        // The skull texture address is formed by appending the stored texture id to the texture server
        // base path.
        ItemStack left = Util.getSkull("http://textures.minecraft.net/texture/" + Heads.LEFT.texture, plugin.settingsUtil.gui_overview_back);
        ItemStack right = Util.getSkull("http://textures.minecraft.net/texture/" + Heads.RIGHT.texture, plugin.settingsUtil.gui_overview_forth);

        // Each arrow first moves the pagination and then reopens the whole inventory at the new
        // page number. Opening runs init again, which rebuilds the item list.
        contents.set(3, 3, ClickableItem.of(left, leftClick -> {
            inventory.open(p, pagination.previous().getPage());
        }));
        contents.set(3, 5, ClickableItem.of(right, rightClick -> {
            inventory.open(p, pagination.next().getPage());
        }));
    }

    

    public void update(Player p, InventoryContents contents) {

    }

}
