/*
 * Symbol picker for a home. init offers one button for each non-empty slot of the player's own
 * inventory. Clicking a button sets that item's material as the home's symbol.
 */
package me.garvatra.ultrasethome.gui;

import fr.minuskube.inv.ClickableItem;
import fr.minuskube.inv.content.InventoryContents;
import fr.minuskube.inv.content.InventoryProvider;

import java.util.UUID;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.objects.Home;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SymbolGUI implements InventoryProvider {
    private final UltraSetHome plugin;
    private final Home home;
    private final UUID other;

    public SymbolGUI(UltraSetHome plugin, Home home, UUID other){
        this.plugin = plugin;
        this.home = home;
        this.other = other;
    }

    public void init(Player player, InventoryContents contents) {
        for(ItemStack stack : player.getInventory().getContents()) {
            if(stack != null){
                // Each button copies only the material, with an amount of 1, so two stacks of the
                // same material give two identical buttons.
                contents.add(ClickableItem.of(new ItemStack(stack.getType(), 1), e -> {
                    // setSymbol completes later, and the confirmation message is sent only when it
                    // does. The menu itself closes right after the click.
                    home.setSymbol(e.getCurrentItem().getType()).thenAccept(t -> {
                        player.sendMessage(plugin.settingsUtil.prefix+plugin.settingsUtil.symbol_changed);
                    });
                    player.closeInventory();
                }));
            }
        }
    }

    public void update(Player player, InventoryContents contents) {
        
    }
}
