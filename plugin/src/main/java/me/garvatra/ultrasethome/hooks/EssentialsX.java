/*
 * Connects this plugin to a loaded Essentials plugin. The constructor casts it to the Essentials
 * API and unregisters Essentials' root command named home through a command manager bound to
 * Essentials. setLastLocation writes and saves a player's Essentials last location. importHomes
 * copies every Essentials home into this plugin's data manager on a background thread.
 */
package me.garvatra.ultrasethome.hooks;

import com.earth2me.essentials.IEssentials;
import com.earth2me.essentials.User;

import java.util.UUID;
import java.util.logging.Level;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BukkitCommandManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EssentialsX {
    private final IEssentials essentials;
    private final UltraSetHome plugin;

    public EssentialsX(UltraSetHome plugin, Plugin essentials) {
        this.plugin = plugin;
        // The cast throws ClassCastException if the given plugin does not implement IEssentials.
        this.essentials = (IEssentials) essentials;

        // The manager is built from the plugin looked up by the name Essentials, not from the
        // constructor argument.
        BukkitCommandManager bcm = new BukkitCommandManager(Bukkit.getPluginManager().getPlugin("Essentials"));

        // Unregister the Essentials /home command
        bcm.getRegisteredRootCommands().forEach(rootCommand -> {
            if (rootCommand.getCommandName().equalsIgnoreCase("home")) {
                bcm.unregisterCommand(rootCommand.getDefCommand());
            }
        });

        this.plugin.getLogger().log(Level.INFO, "Essentials hooked successfully.");
    }

    public void setLastLocation(Player player, Location loc){
        User user = essentials.getUser(player);
        user.setLastLocation(loc);
        // Saving right away writes the new last location to the user's Essentials data.
        user.save();
    }

    // Asynchronously import all Essentials homes that don't exist yet under the same name
    public void importHomes(Player player) {
        player.sendMessage(plugin.settingsUtil.prefix+"Started to import homes. This could take a while.");
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            long homes_count = 0;
            for(UUID uuid : essentials.getUserMap().getAllUniqueUsers()) {
                User user = essentials.getUser(uuid);
                for(String home : user.getHomes()){
                    // join blocks the async worker, so each check finishes before the next home; a
                    // name already stored for that UUID is skipped.
                    if(!plugin.getDataManager().isHomeExistingWithThatNameAsync(uuid, home).join()){
                        homes_count++;
                        Location loc = user.getHome(home);
                        // The id is the current time plus homes_count modulo 1000, so the third
                        // imported home gets now plus 3.
                        plugin.getDataManager().addHomeAsync(System.currentTimeMillis() + homes_count % 1000, user.getUUID(), null, loc, home, Material.GRASS_BLOCK);
                    }
                }
            }
            // The count covers homes handed to addHomeAsync, not confirmed writes.
            player.sendMessage(plugin.settingsUtil.prefix+"You successfully imported "+homes_count+" homes from Essentials.");
        });
    }
}
