/*
 * Handles /sethome <name>. The name must pass Util.checkAlphaNumericWithUnderscore and the
 * player's current home count must be below the applicable limit. Only then is the current
 * location stored through SetHome.addHome and confirmed. Each failing check sends its own message
 * and stores nothing.
 */
package me.garvatra.sethome;

import me.garvatra.sethome.acf.BaseCommand;
import me.garvatra.sethome.acf.annotation.CommandAlias;
import me.garvatra.sethome.acf.annotation.Syntax;

import org.bukkit.entity.Player;

@CommandAlias("sethome")
public class Command_SetHome extends BaseCommand {
    
    private final SetHome plugin;

    public Command_SetHome(SetHome plugin) {
        this.plugin = plugin;
    }
    
    @CommandAlias("sethome")
    @Syntax(value = "<name>")
    public void onSetHomeName(Player p, String name) {
        if (Util.checkAlphaNumericWithUnderscore(name)) {
            // A player with no stored homes counts as zero, because getHomes would return null for
            // them.
            int homes = 0;
            if (this.plugin.hasHome(p.getUniqueId())) {
                homes = this.plugin.getHomes(p.getUniqueId()).getHomes().size();
            }
            // With permissions on, the lower of the permission limit and home_limit applies. For
            // example, a permission limit of 3, home_limit 54 and 3 existing homes gives 3 <= 3,
            // so the home is refused. With permissions off, only home_limit counts.
            if (this.plugin.settingsUtil.use_permissions) {
                if (Util.getSetHomeLimit(p) <= homes || this.plugin.settingsUtil.home_limit <= homes) {
                    p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.home_reached_limit);
                    return;
                }
            } else {
                if (this.plugin.settingsUtil.home_limit <= homes) {
                    p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.home_reached_limit);
                    return;
                }
            } 
            this.plugin.addHome(p.getUniqueId(), p.getLocation(), name);
            p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.home_location_set);
        } else {
            p.sendMessage(this.plugin.settingsUtil.prefix + this.plugin.settingsUtil.no_valid_name);
        }
    }
}
