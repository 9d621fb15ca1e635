// Stand-in for ACF's BukkitCommandIssuer: the sender of a command.
package me.garvatra.ultrasethome.acf;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BukkitCommandIssuer {
    private final CommandSender sender;

    BukkitCommandIssuer(CommandSender sender) {
        this.sender = sender;
    }

    /** The sender as a player, or null for the console. */
    public Player getPlayer() {
        return sender instanceof Player ? (Player) sender : null;
    }
}
