/*
 * Opens the home overview for /homeoverview. Players without stored homes get the no_home message.
 * Everyone else gets a new 4-row, 9-column SmartInventory titled with gui_overview, driven by an
 * OverviewGUI and tracked by the plugin's shared InventoryManager.
 */
package me.garvatra.sethome;

import fr.minuskube.inv.SmartInventory;

import me.garvatra.sethome.acf.BaseCommand;
import me.garvatra.sethome.acf.annotation.CommandAlias;
import me.garvatra.sethome.gui.OverviewGUI;

import org.bukkit.entity.Player;

@CommandAlias("homeoverview")
public class Command_HomeOverview extends BaseCommand {
    
    private final SetHome plugin;

    public Command_HomeOverview(SetHome plugin) {
        this.plugin = plugin;
    }
    
    @CommandAlias("homeoverview")
    public void onHomeOverview(Player p) {
        if (!this.plugin.hasHome(p.getUniqueId())) {
            p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.no_home);
            return;
        }
        // A new provider and inventory are built on every call, and loadInv hands the provider its
        // inventory before open shows it to the player.
        OverviewGUI og = new OverviewGUI(this.plugin);
        SmartInventory INVENTORY = SmartInventory.builder().id("GsGUI").provider(og).size(4, 9).title(this.plugin.settingsUtil.gui_overview).closeable(true).manager(this.plugin.invManager).build();
        og.loadInv(INVENTORY);
        INVENTORY.open(p);
    }
}
