package me.garvatra.ultrasethome;

import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.Syntax;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

@CommandAlias("sethome")
public class Command_SetHome extends BaseCommand {

    private final UltraSetHome plugin;

    public Command_SetHome(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    /**
     * Name validation, counting and both limit checks all run on a scheduler worker, not the
     * server thread.
     */
    @CommandAlias("sethome")
    @Syntax("<name>")
    public void onSetHomeName(Player p, String name) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            if (Util.checkAlphaNumericWithUnderscore(name)) {
                int homes = 0;
                if (plugin.hasHomeSync(p.getUniqueId())) {
                    homes = plugin.getHomesSync(p.getUniqueId()).getHomes().size();
                    // Extra homes are subtracted so they do not count against the limit. Example:
                    // 5 stored and 2 extra leave 3, so a new home is allowed while the limits
                    // exceed 3. Without a home record the count stays 0.
                    homes = homes - plugin.getExtraHomesSync(p.getUniqueId());
                }

                if (plugin.settingsUtil.use_permissions) {
                    if (p.isOp() || p.hasPermission("ultrasethome.use")) {
                        // With permissions on, both the per-player limit and the global home_limit
                        // must exceed the count. With them off, only home_limit applies.
                        if (Util.getSetHomeLimit(p) > homes && plugin.settingsUtil.home_limit > homes) {
                            Location loc = p.getLocation();
                            plugin.addHome(p.getUniqueId(), loc, name, plugin.getMaterialByBiome(loc.getBlock().getBiome())).thenAcceptAsync(t -> {
                                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_location_set);
                            });
                        } else {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_reached_limit);
                        }
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
                    }
                } else if (plugin.settingsUtil.home_limit > homes) {
                    Location loc = p.getLocation();
                    plugin.addHome(p.getUniqueId(), loc, name, plugin.getMaterialByBiome(loc.getBlock().getBiome())).thenAcceptAsync(t -> {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_location_set);
                    });
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.home_reached_limit);
                }

            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
            }
        });
    }

}
