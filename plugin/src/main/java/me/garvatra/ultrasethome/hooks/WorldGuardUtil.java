package me.garvatra.ultrasethome.hooks;

import java.util.concurrent.CompletableFuture;

import me.garvatra.ultrasethome.UltraSetHome;

import org.bukkit.entity.Player;

/**
 * Region checks through the WorldGuard hook. Without WorldGuard nothing is disabled.
 */
public class WorldGuardUtil {

    /**
     * Checks if the ush-create-homes flag denies home creation at the player's location.
     * @param p - Player
     * @return CompletableFuture - Boolean home creation disabled
     */
    public static CompletableFuture<Boolean> isHomeCreationDisabledAtPlayerAsync(Player p) {
        UltraSetHome plugin = UltraSetHome.getSetHome();
        if (!plugin.worldguard()) {
            return CompletableFuture.completedFuture(false);
        }
        return CompletableFuture.supplyAsync(() -> plugin.getWorldguard().isHomeCreationDisabledAtPlayer(p));
    }

    /**
     * Checks if the ush-commands flag denies the plugin at the player's location.
     * @param p - Player
     * @return boolean - plugin disabled
     */
    public static boolean isPluginDisabledAtPlayer(Player p) {
        UltraSetHome plugin = UltraSetHome.getSetHome();
        return plugin.worldguard() && plugin.getWorldguard().isPluginDisabledAtPlayer(p);
    }
}
