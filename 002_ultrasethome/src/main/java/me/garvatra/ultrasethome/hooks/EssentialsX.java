package me.garvatra.ultrasethome.hooks;

import com.earth2me.essentials.IEssentials;
import com.earth2me.essentials.User;

import java.util.logging.Level;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BukkitCommandManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EssentialsX {
    private final IEssentials essentials;
    private final UltraSetHome plugin;

    public EssentialsX(UltraSetHome plugin, Plugin essentials) {
        this.plugin = plugin;

        // The plugin passed in must implement IEssentials, or this cast throws ClassCastException.
        this.essentials = (IEssentials) essentials;

        BukkitCommandManager bcm = new BukkitCommandManager(Bukkit.getPluginManager().getPlugin("Essentials"));
        // Essentials' root command named "home", matched in any case, is unregistered.
        bcm.getRegisteredRootCommands().forEach(t -> {
            if(t.getCommandName().equalsIgnoreCase("home"))
                bcm.unregisterCommand(t.getDefCommand());
        });

        this.plugin.getLogger().log(Level.INFO, "Essentials hooked successfully.");
    }

    public void setLastLocation(Player p, Location loc) {
        User user = this.essentials.getUser(p);

        user.setLastLocation(loc);
        // Saving writes the new last location to the user's stored data.
        user.save();
    }
}
