/*
 * Reloads the plugin config and rebuilds the settings object from it, so later messages use the
 * new values.
 */
package me.garvatra.ultrasethome.commands;

import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.util.SettingsUtil;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@CommandAlias("ultrasethomereload")
public class C_UltraSetHomeReload extends BaseCommand {

    private final UltraSetHome plugin;

    public C_UltraSetHomeReload(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    /**
     * Console senders skip the permission check; players need op or ultrasethome.admin.
     */
    @CommandAlias("ultrasethomereload")
    public void onReload(CommandSender sender) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            // Unlike removehome, this check does not depend on use_permissions.
            if (!p.isOp() && !p.hasPermission("ultrasethome.admin")) {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
                return;
            }
        }
        // The config is reloaded first because the new SettingsUtil reads it, and the confirmation
        // below already uses the new prefix.
        plugin.reloadConfig();
        plugin.settingsUtil = new SettingsUtil(plugin);
        sender.sendMessage(plugin.settingsUtil.prefix + "Config reloaded.");
    }

}
