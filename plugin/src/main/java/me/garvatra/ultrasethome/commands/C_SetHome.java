/*
 * Handles the sethome command for a player. The ush-commands region check, the player's location
 * and the biome's symbol are taken on the server thread. A scheduler worker then validates the
 * name, rejects duplicates and areas where the ush-create-homes flag denies homes, and fetches the
 * server name. It then counts the player's homes minus their extra homes and stores the new home
 * only if that count is below the limits. Every refusal sends a prefixed message and adds no home.
 */
package me.garvatra.ultrasethome.commands;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.Syntax;
import me.garvatra.ultrasethome.hooks.WorldGuardUtil;
import me.garvatra.ultrasethome.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

@CommandAlias("%sethome")
public class C_SetHome extends BaseCommand {

    private final UltraSetHome plugin;

    public C_SetHome(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    /**
     * Name validation, the duplicate and region checks, counting and both limit checks all run on
     * a scheduler worker, not the server thread; the location and symbol are read before.
     */
    @CommandAlias("%sethome")
    @Syntax("<name>")
    public void onSetHomeName(Player p, String name) {
        // This check stops the command before any async work starts; without WorldGuard it is
        // always false.
        if (WorldGuardUtil.isPluginDisabledAtPlayer(p)) {
            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.plugin_disabled_here);
            return;
        }
        // The location and its biome's symbol are read here, on the server thread.
        Location loc = p.getLocation();
        Material symbol = plugin.getMaterialByBiome(loc.getBlock().getBiome());
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // One sethome of a player at a time, so that a second one counts the first one's home.
            synchronized (p) {
                if (Util.checkAlphaNumericWithUnderscore(name)) {
                    // Each join blocks only the worker thread, so the checks run strictly one
                    // after another.
                    if (plugin.getDataManager().isHomeExistingWithThatNameAsync(p.getUniqueId(), name).join()) {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.dupplicate_name);
                        return;
                    }
                    if (WorldGuardUtil.isHomeCreationDisabledAtPlayerAsync(p).join()) {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_location_set_not_possible_here);
                        return;
                    }
                    // With BungeeCord and no known name, this waits for the proxy's GetServer
                    // answer; otherwise it completes at once, possibly with null.
                    String serverName = Util.getServerName(p).join();
                    // Extra homes are subtracted so they don't count toward the limit; for
                    // example, 5 homes with 2 extra gives 3, so a home_limit of 4 still allows one
                    // more.
                    int homes = 0;
                    if (plugin.getDataManager().hasHomeAsync(p.getUniqueId()).join()) {
                        homes = plugin.getDataManager().getHomesCountAsync(p.getUniqueId()).join();
                        homes = homes - plugin.getDataManager().getExtraHomesAsync(p.getUniqueId()).join();
                    }

                    if (plugin.settingsUtil.use_permissions) {
                        if (p.isOp() || p.hasPermission("ultrasethome.use")) {
                            // Both limits must exceed the count. A player with no
                            // ultrasethome.limit.n permission gets 0 from getSetHomeLimit and is
                            // always refused here.
                            if (Util.getSetHomeLimit(p) > homes && plugin.settingsUtil.home_limit > homes) {
                                // The join keeps the lock until the home is stored and the message
                                // is sent, so the player's next sethome counts it.
                                plugin.getDataManager().addHomeAsync(p.getUniqueId(), serverName, loc, name, symbol).thenAcceptAsync(t -> {
                                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_location_set);
                                }).join();
                            } else {
                                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_reached_limit);
                            }
                        } else {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
                        }
                    } else if (plugin.settingsUtil.home_limit > homes) {
                        plugin.getDataManager().addHomeAsync(p.getUniqueId(), serverName, loc, name, symbol).thenAcceptAsync(t -> {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_location_set);
                        }).join();
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_reached_limit);
                    }

                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
                }
            }
        });
    }

}
