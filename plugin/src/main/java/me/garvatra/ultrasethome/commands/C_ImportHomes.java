/*
 * Handles the importhomes command, in which a player names a hook to import homes from. Only ops
 * or holders of ultrasethome.admin get past the first check. For "essentials", the import runs
 * through the plugin's EssentialsX hook when that hook is present.
 */
package me.garvatra.ultrasethome.commands;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.CommandCompletion;
import me.garvatra.ultrasethome.acf.annotation.Syntax;

import org.bukkit.entity.Player;

@CommandAlias("importhomes")
public class C_ImportHomes extends BaseCommand {

    private final UltraSetHome plugin;

    public C_ImportHomes(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    @CommandAlias("importhomes")
    @CommandCompletion("@hooks")
    @Syntax("<hook>")
    public void onImportHomes(Player p, String hook) {
        if (!p.isOp() && !p.hasPermission("ultrasethome.admin")) {
            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
            return;
        }
        // The hook name is matched ignoring case. Any other name does nothing and sends no reply.
        if (hook.equalsIgnoreCase("essentials")) {
            // A null hook means Essentials was not hooked, so the player gets a notice instead of
            // an import.
            if (plugin.getEssentialsXHook() != null) {
                plugin.getEssentialsXHook().importHomes(p);
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + "Essentials is not hooked.");
            }
        }
    }

}
