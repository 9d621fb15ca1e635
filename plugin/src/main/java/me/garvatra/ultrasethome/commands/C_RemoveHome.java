/*
 * Deletes one of the calling player's homes by name. The permission check runs only when
 * use_permissions is on, and the WorldGuard region check always runs. The lookup and the removal
 * are then chained asynchronously, so each reply is sent only when its stage completes.
 */
package me.garvatra.ultrasethome.commands;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.CommandCompletion;
import me.garvatra.ultrasethome.acf.annotation.Syntax;
import me.garvatra.ultrasethome.hooks.WorldGuardUtil;

import org.bukkit.entity.Player;

@CommandAlias("%removehome")
public class C_RemoveHome extends BaseCommand {

    private final UltraSetHome plugin;

    public C_RemoveHome(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    @CommandAlias("%removehome")
    @CommandCompletion("@homes")
    @Syntax("<name>")
    public void onRemoveHome(Player p, String name) {
        // With use_permissions off, any player may remove their homes. With it on, ops and
        // ultrasethome.use holders pass.
        if (plugin.settingsUtil.use_permissions) {
            if (!p.isOp() && !p.hasPermission("ultrasethome.use")) {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
                return;
            }
        }
        if (WorldGuardUtil.isPluginDisabledAtPlayer(p)) {
            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.plugin_disabled_here);
            return;
        }
        // The lookup uses the sender's own UUID, so only their homes can match. A null result
        // means no home has that name.
        plugin.getDataManager().getHomeWithNameAsync(p.getUniqueId(), name).thenAccept(home -> {
            if (home != null) {
                plugin.getDataManager().removeHomeAsync(home).thenAccept(t -> {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_deleted);
                });
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_not_found);
            }
        });
    }

}
