package me.garvatra.ultrasethome.hooks;

import com.earth2me.essentials.IEssentials;
import com.earth2me.essentials.User;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EssentialsX {

    private final IEssentials essentials;

    public EssentialsX(Plugin essentials){
        this.essentials = (IEssentials)essentials;
    }

    /**
     * Stores loc as the player's Essentials last location and saves the user at once.
     */
    public void setLastLocation(Player p, Location loc){
        User user = essentials.getUser(p);
        user.setLastLocation(loc);
        user.save();
    }
    
}
