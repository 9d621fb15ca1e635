package me.garvatra.ultrasethome;

import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.Conditions;
import me.garvatra.ultrasethome.objects.Homes;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@CommandAlias("home")
public class Command_Home extends BaseCommand {

    private final UltraSetHome plugin;

    public Command_Home(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs only after the "cooldown" condition passes. Ops skip the permission node, and the node
     * is checked only when use_permissions is on.
     */
    @CommandAlias("home")
    @Conditions("cooldown")
    public void onSetHome(Player p) {
        if (plugin.settingsUtil.use_permissions) {
            if (!p.isOp() && !p.hasPermission("ultrasethome.use")) {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
                return;
            }
        }
        // The Sync lookups run on a scheduler worker, not the server thread. A primary home marked
        // corrupted is reported to the player instead of being teleported to.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            if (plugin.hasHomeSync(p.getUniqueId())) {
                Homes homess = plugin.getHomesSync(p.getUniqueId());
                if (homess.hasPrimaryHome()) {
                    if (!homess.getPrimaryHome().isCorrupted()) {
                        plugin.teleportPlayer(p, homess.getPrimaryHome().getLocation());
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.corrupted);
                    }
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_primary_home);
                }
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_home);
            }
        });
    }

}
