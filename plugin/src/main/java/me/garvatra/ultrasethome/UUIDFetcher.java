package me.garvatra.ultrasethome;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Finds the UUID of a player by name among the players this server knows. No web lookup is made.
 */
public class UUIDFetcher {

    /**
     * Gives the UUID of the player with that name, who is online or has played here before.
     * @param name - name of the player
     * @return UUID - UUID of the player, null if this server does not know the name
     */
    public static UUID getUUID(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) {
            return player.getUniqueId();
        }
        for (OfflinePlayer offlinePlayer : Bukkit.getOfflinePlayers()) {
            if (name.equalsIgnoreCase(offlinePlayer.getName())) {
                return offlinePlayer.getUniqueId();
            }
        }
        return null;
    }
}
