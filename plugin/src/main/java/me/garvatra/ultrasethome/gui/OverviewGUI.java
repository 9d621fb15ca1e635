/*
 * Builds a paged menu that lists a player's homes as clickable items, with a bottom row holding
 * back and forward skulls around an information star. Callers must supply the menu through
 * loadInv, an id through forPlayer and the home data through load before the menu opens, because
 * init and its click handlers read all of those fields. Java players left-click a home to teleport
 * and right-click to open its settings menu. Bedrock players have one left-click action that opens
 * a Bedrock settings menu. Both settings providers are given this instance.
 */
package me.garvatra.ultrasethome.gui;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.SmartInventory;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;
import fr.minuskube.inv.content.Pagination;
import fr.minuskube.inv.content.SlotIterator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.objects.Home;
import me.garvatra.ultrasethome.util.Util;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OverviewGUI implements InventoryProvider {

    /**
     * The page buttons reopen this menu at another page index, so it must be set through loadInv
     * before any navigation click.
     */
    private SmartInventory inventory;
    private final UltraSetHome plugin;

    /**
     * Not read here except to pass it on unchanged to the settings menus.
     */
    private UUID uuid;
    private List<Home> homes;
    private boolean isBedrockPlayer;
    /**
     * Id of the primary home, or null when there is none; the home whose id matches gets the
     * glowing item and the primary lore.
     */
    private Long primary_home;
    /**
     * Used only for the information lore. A negative max_homes makes both {max_homes} and
     * {homes_left} show the offline text instead of numbers.
     */
    private int total_homes, max_homes, extra_homes;
    /**
     * Used only to look up each home's disabled flag by id; a home with no entry here counts as
     * not disabled.
     */
    private LinkedList<Home> enabledHomes;
    
    public OverviewGUI(UltraSetHome plugin){
        this.plugin = plugin;
    }

    public void loadInv(SmartInventory inventory){
        this.inventory = inventory;
    }

    public void forPlayer(UUID uuid) {
        this.uuid = uuid;
    }
    
    /**
     * The lists are stored by reference, so the next init shows whatever they hold at that moment.
     */
    public void load(Long primary_home, LinkedList<Home> homes, int total_homes, int max_homes, int extra_homes, LinkedList<Home> enabledHomes){
        this.primary_home = primary_home;
        this.homes = homes;
        this.total_homes = total_homes;
        this.max_homes = max_homes;
        this.extra_homes = extra_homes;
        this.enabledHomes = enabledHomes;
    }
    
    public SmartInventory getInventory() {
        return inventory;
    }

    /**
     * Texture ids for the two navigation skulls. Each one is appended to the texture base URL in init.
     */
    enum Heads{
        LEFT("f7aacad193e2226971ed95302dba433438be4644fbab5ebf818054061667fbe2"),
        RIGHT("d34ef0638537222b20f480694dadc0f85fbe0759d581aa7fcdf2e43139377158");
        
        public final String texture;
         
        private Heads(String texture) {
            this.texture = texture;
        }
         
    }
    
    @Override
    public void init(Player p, InventoryContents contents) {
        // Kept in a field because the click handlers read it when a click happens, not when the
        // item is built.
        isBedrockPlayer = plugin.isBedrockPlayer(p);
        ArrayList<ClickableItem> own = new ArrayList<>();
        for(Home home : homes){
            // True only when enabledHomes holds an entry with the same id that is marked disabled.
            boolean isDisabled = enabledHomes.stream().anyMatch(enabledHome -> enabledHome.getId() == home.getId() && enabledHome.isDisabled());
            // Grass block is the fallback icon when the home has no symbol; the primary home's
            // icon is then replaced by the glowing copy that Util.glow returns.
            ItemStack item = new ItemStack(Material.GRASS_BLOCK);
            
            if(home.getSymbol() != null){
                item = new ItemStack(home.getSymbol());
            }
            
            boolean primary = false;
            
            if(primary_home != null && home.getId() == primary_home){
                primary = true;
                item = Util.glow(item);
            }

            ItemMeta mitem = item.getItemMeta();
            
            if(home.getName() != null){
                mitem.setDisplayName(plugin.settingsUtil.gui_overview_named+home.getName());
            }else{
                mitem.setDisplayName(plugin.settingsUtil.gui_overview_unnamed);
            }
            
            List<String> lore = new ArrayList<>();
            
            // Java lore shows either the left-click hint or the corrupted notice, then the
            // right-click hint. Bedrock lore adds the corrupted notice only when it applies,
            // followed by its single click hint. The placeholder line separates the primary and
            // deactivated blocks.
            if(!isBedrockPlayer){
                if(!home.isCorrupted()){  
                    lore.add(plugin.settingsUtil.gui_overview_left_click); 
                }else{
                    lore.add(plugin.settingsUtil.gui_overview_corrupted);
                }
                lore.add(plugin.settingsUtil.gui_overview_right_click);
                if(primary){
                    lore.add(plugin.settingsUtil.gui_overview_placeholder);
                    lore.add(plugin.settingsUtil.gui_overview_primary);
                }
                // The deactivated notice appears only when the setting is on and the home is
                // disabled, which is the same test the left-click handler uses to refuse
                // teleporting.
                if(plugin.settingsUtil.deactivate_homes_over_limit && isDisabled){
                    lore.add(plugin.settingsUtil.gui_overview_placeholder);
                    lore.add(plugin.settingsUtil.gui_home_deactivated);
                }
            }else{
                if(home.isCorrupted()){
                    lore.add(plugin.settingsUtil.gui_overview_corrupted);
                }
                lore.add(plugin.settingsUtil.gui_overview_bedrock_click);
                if(primary){
                    lore.add(plugin.settingsUtil.gui_overview_placeholder);
                    lore.add(plugin.settingsUtil.gui_overview_primary);
                }
                if(plugin.settingsUtil.deactivate_homes_over_limit && isDisabled){
                    lore.add(plugin.settingsUtil.gui_overview_placeholder);
                    lore.add(plugin.settingsUtil.gui_home_deactivated);
                }
            }
            mitem.setLore(lore);
            item.setItemMeta(mitem);
            // Each handler captures the home and isDisabled of its own loop pass, so clicks always
            // act on the home that the item shows.
            own.add(ClickableItem.of(item, 
                    event -> {
                        p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);
                        if(!isBedrockPlayer){
                            if(event.isLeftClick()){
                                // Every item built above has a name and lore, so for those items
                                // this check comes down to the home not being corrupted. Clicking
                                // a corrupted home does nothing.
                                if(!home.isCorrupted() && event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasDisplayName() && event.getCurrentItem().getItemMeta().hasLore()){
                                    p.closeInventory();
                                    // The menu closes first; a disabled home then gets only a
                                    // message, while any other home teleports the player and
                                    // records the use.
                                    if(plugin.settingsUtil.deactivate_homes_over_limit && isDisabled){
                                        p.sendMessage(plugin.settingsUtil.prefix+plugin.settingsUtil.home_deactivated);
                                    }else{
                                        plugin.teleportPlayer(p, home);
                                        home.updateLastUsed();
                                    } 
                                } 
                            }else if(event.isRightClick()){
                                // Settings menu of 5 rows by 9 columns, opened over this one and
                                // given this provider as its last argument.
                                SmartInventory INVENTORY = SmartInventory.builder().id("GsGUI3")
                                    .provider(new HomeGUI_Settings(home, plugin, uuid, primary_home, this))
                                    .size(5, 9)
                                    .title(plugin.settingsUtil.gui_settings)
                                    .closeable(true)
                                    .manager(plugin.getInventoryManager())
                                    .build();
                                INVENTORY.open(p);   
                            }      
                        }else{
                            // Bedrock clicks other than left-clicks do nothing.
                            if(event.isLeftClick()){
                                SmartInventory INVENTORY = SmartInventory.builder().id("GsGUI4")
                                    .provider(new HomeGUI_Settings_Bedrock(home, plugin, uuid, primary_home, this))
                                    .size(5, 9)
                                    .title(plugin.settingsUtil.gui_settings)
                                    .closeable(true)
                                    .manager(plugin.getInventoryManager())
                                    .build();
                                INVENTORY.open(p);
                            }      
                        }

                    }
            ));
    
        }
        
        // Homes fill 27 slots per page, which is rows 0 to 2 read left to right from slot (0,0),
        // leaving row 3 free for the controls. For example, 30 homes give page 0 with 27 items and
        // page 1 with 3.
        Pagination pagination = contents.pagination();
        pagination.setItems(own.toArray(new ClickableItem[0]));
        pagination.setItemsPerPage(27);
        
        pagination.addToIterator(contents.newIterator(SlotIterator.Type.HORIZONTAL, 0, 0));
        
        ItemStack left = Util.getSkull("http://textures.minecraft.net/texture/" + Heads.LEFT.texture, plugin.settingsUtil.gui_overview_back);
        ItemStack right = Util.getSkull("http://textures.minecraft.net/texture/" + Heads.RIGHT.texture, plugin.settingsUtil.gui_overview_forth);
        
        // Slot (3,3): the page index is moved back, then the whole menu is reopened at that index,
        // which runs init again.
        contents.set(3, 3, ClickableItem.of(left,
        e -> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);
            inventory.open(p, pagination.previous().getPage());
        }));
        
        ItemStack infos = new ItemStack(Material.NETHER_STAR);
        ItemMeta minfos = infos.getItemMeta();
        minfos.setDisplayName(plugin.settingsUtil.gui_overview_information_title);
        List<String> infoLore = new ArrayList<>();
        // For example, max 5, extra 2 and total 4 give 3 homes left.
        int homes_left = (max_homes+extra_homes)-total_homes;
        for(String line : plugin.settingsUtil.gui_overview_information_lore){
            // player is offline
            if(max_homes < 0){
                // A negative max_homes means no limit is known, so neither the limit nor the
                // remaining count can be shown as a number.
                infoLore.add(line.replace("{total_homes}", String.valueOf(total_homes)).replace("{max_homes}", plugin.settingsUtil.gui_overview_information_player_offline).replace("{extra_homes}", String.valueOf(extra_homes)).replace("{homes_left}", plugin.settingsUtil.gui_overview_information_player_offline));
            }else{
                infoLore.add(line.replace("{total_homes}", String.valueOf(total_homes)).replace("{max_homes}", String.valueOf(max_homes)).replace("{extra_homes}", String.valueOf(extra_homes)).replace("{homes_left}", String.valueOf(homes_left)));
            }
        }
        
        minfos.setLore(infoLore);
        infos.setItemMeta(minfos);
        // Information only; clicking the star does nothing.
        contents.set(3, 4, ClickableItem.empty(infos));
        
        // Slot (3,5): the page index is moved forward and the menu is reopened at that index.
        contents.set(3, 5, ClickableItem.of(right, e -> {
            p.playSound(p.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 0.9f, 1.9f);
            inventory.open(p, pagination.next().getPage());
        }));
        
    }

    /**
     * Contents are built once in init and are not refreshed while the menu stays open.
     */
    @Override
    public void update(Player player, InventoryContents contents) {

    }
    
}
