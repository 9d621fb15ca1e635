/*
 * Handles the /home command. If the player has stored homes and one of them is primary, it plays
 * effects at the departure point, moves the player to that home and confirms. Otherwise it sends
 * one of two configured refusal messages.
 */
package me.garvatra.sethome;

import me.garvatra.sethome.acf.BaseCommand;
import me.garvatra.sethome.acf.annotation.CommandAlias;
import me.garvatra.sethome.acf.annotation.Conditions;
import me.garvatra.sethome.objects.Homes;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

@CommandAlias("home")
public class Command_Home extends BaseCommand {

    private final SetHome plugin;

    public Command_Home(SetHome plugin) {
        this.plugin = plugin;
    }

    /**
     * The "cooldown" condition is registered in SetHome.onEnable and is checked by the command
     * framework before this body runs. A blocked call therefore throws before any home lookup, and
     * every call that passes starts a new cooldown, including one that ends in a refusal message.
     */
    @CommandAlias("home")
    @Conditions("cooldown")
    public void onHome(Player p) {
        // hasHome is checked first because getHomes returns null for a player without stored
        // homes.
        if (this.plugin.hasHome(p.getUniqueId())) {
            Homes playerHomes = this.plugin.getHomes(p.getUniqueId());
            if (playerHomes.hasPrimaryHome()) {
                // The effects run before the teleport, so they appear at the old location: ten
                // particles spread up to one block on each axis, and the sound at volume 10, pitch
                // 1.
                p.getWorld().spawnParticle(Particle.WATER_SPLASH, p.getLocation(), 10, 1d, 1d, 1d);
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 10, 1);
                p.teleport(playerHomes.getPrimaryHome().getLocation());
                p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.home_teleported);
            } else {
                p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.no_primary_home);
            }
        } else {
            p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.no_home);
        }
    }
}
