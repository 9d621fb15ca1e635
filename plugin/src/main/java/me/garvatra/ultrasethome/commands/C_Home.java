/*
 * Teleports a player to their primary home, or to the home named by the first argument. The
 * permission gate and the WorldGuard region check run on the calling thread. The storage lookups
 * then run inside one async task, each future joined before the next is started, so each join
 * blocks only that worker. Every path through the task ends either in one message or in a call to
 * teleportPlayer followed by updateLastUsed.
 */
package me.garvatra.ultrasethome.commands;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.CommandCompletion;
import me.garvatra.ultrasethome.acf.annotation.Conditions;
import me.garvatra.ultrasethome.hooks.WorldGuardUtil;
import me.garvatra.ultrasethome.objects.Home;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@CommandAlias("%home")
public class C_Home extends BaseCommand {

    private final UltraSetHome plugin;

    public C_Home(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs only after the "cooldown" condition passes. Ops skip the permission node, and the node
     * is checked only when use_permissions is on.
     */
    @CommandAlias("%home")
    @Conditions("cooldown")
    @CommandCompletion("@homes")
    public void onHome(Player p, String[] args) {
        if (plugin.settingsUtil.use_permissions) {
            if (!p.isOp() && !p.hasPermission("ultrasethome.use")) {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
                return;
            }
        }
        // Checked before any data is read, so a disabled region stops the command without touching
        // storage.
        if (WorldGuardUtil.isPluginDisabledAtPlayer(p)) {
            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.plugin_disabled_here);
            return;
        }
        // The lookups run on a scheduler worker, not the server thread. A home marked corrupted or
        // deactivated is reported to the player instead of being teleported to.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // When no home is stored at all the argument is never looked at, so a player with no
            // homes gets no_home even when they name one.
            if (plugin.getDataManager().hasHomeAsync(p.getUniqueId()).join()) {
                Home home;
                // Only args[0] is read; any further words after the home name are ignored.
                if (args.length == 0) {
                    home = plugin.getDataManager().getPrimaryHomeAsync(p.getUniqueId()).join();
                } else {
                    home = plugin.getDataManager().getHomeWithNameAsync(p.getUniqueId(), args[0]).join();
                }
                // A null home is reported by argument count: with no argument it means no primary
                // home is set, with a name it means no home has that name.
                if (home != null) {
                    if (!home.isCorrupted()) {
                        // This check runs only when deactivate_homes_over_limit is on, and it
                        // matches by id. A home missing from the enabled list does not match, so
                        // it counts as active and is teleported to.
                        if (plugin.settingsUtil.deactivate_homes_over_limit && plugin.getDataManager().getEnabledHomesAsync(p).join().stream()
                                .anyMatch(enabledHome -> enabledHome.getId() == home.getId() && enabledHome.isDisabled())) {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_deactivated);
                        } else {
                            plugin.teleportPlayer(p, home);
                            // The last-used time is updated only on this branch, after
                            // teleportPlayer has returned.
                            home.updateLastUsed();
                        }
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.corrupted);
                    }
                } else if (args.length == 0) {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_primary_home);
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_not_found);
                }
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_home);
            }
        });
    }

}
