/*
 * Loads the plugin's settings once, in the constructor, into public fields that the rest of the
 * plugin reads directly. Feature flags, limits, database and command-name settings are copied raw
 * from the plugin config, with a built-in default for each missing key. Every chat and GUI text
 * passes through getStr or the list overload of color, so server owners can write '&' color codes
 * in the config. Proxy support is detected from the Spigot server config first and then from
 * Paper's global config, and the result goes into bungeeCord.
 */
package me.garvatra.ultrasethome.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import me.garvatra.ultrasethome.UltraSetHome;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SettingsUtil {

    /**
     * Source of the configuration and server handle; it is used only while the constructor runs.
     */
    private final UltraSetHome plugin;

    /**
     * Message and GUI texts; after construction each holds its color-translated value and may
     * still contain placeholders such as {seconds} for callers to fill in.
     */
    public String no_primary_home;
    public String prefix;
    public String no_home;
    public String gui_overview;
    public String gui_settings_name_change;
    public String gui_settings_name_change_description;
    public String gui_settings_location_change;
    public String gui_settings_location_change_description;
    public String gui_settings_symbol_change;
    public String gui_settings_symbol_change_description;
    public String gui_settings_home_delete;
    public String gui_settings_home_delete_description;
    public String home_location_changed;
    public String gui_settings_home_delete_confirm;
    public String gui_settings_home_delete_confirm_description;
    public String gui_settings_home_delete_cancel;
    public String gui_settings_home_delete_cancel_description;
    public String home_deleted;
    public String home_delete_canceled;
    public String gui_overview_named;
    public String gui_overview_unnamed;
    public String gui_overview_placeholder;
    public String gui_overview_left_click;
    public String gui_overview_right_click;
    public String gui_settings;
    public String gui_overview_back;
    public String gui_overview_forth;
    public String symbol_changed;
    public String no_valid_name;
    public String home_location_set;
    public String gui_settings_set_primary;
    public String gui_settings_set_primary_description;
    public String home_teleported;
    public String home_set_primary;
    public String gui_overview_primary;
    public String home_reached_limit;
    public String cooldown_message;
    public String gui_overview_corrupted;
    public String corrupted;
    public String no_permissions;
    public String no_home_other;
    public String error_fetching_uuid;
    public String gui_overview_other;
    public String delayed_teleport;
    public String delayed_teleport_already_in_progress;
    public String delayed_teleport_cancel_movement;
    public String no_number;
    public String added_extra_home;
    public String removed_extra_home;
    public String set_extra_home;
    public String info_homes;
    public String gui_overview_bedrock_click;
    public String gui_settings_bedrock_click;
    public String command_home;
    public String command_homes;
    public String command_sethome;
    public String home_not_found;
    public String command_removehome;
    public String command_updatehome;
    public String dupplicate_name;
    /**
     * MySQL connection settings, read from the "Database.MySQL_only_for_bungee" section together
     * with the mysql flag.
     */
    public String host;
    public int port;
    public String user;
    public String password;
    public String database;
    public String table_prefix;
    public String home_location_change_not_possible_here;
    public String home_location_set_not_possible_here;
    public String bungeecord_server_offline;
    public String plugin_disabled_here;
    public String gui_overview_information_title;
    public List<String> gui_overview_information_lore;
    public String gui_overview_information_player_offline;
    public String home_deactivated;
    public String gui_home_deactivated;
    /**
     * Boxed types, but the constructor assigns each one from a primitive getter with a default, so
     * none is null once construction finishes.
     */
    public Boolean use_permissions;
    public Integer home_limit;
    public Integer cooldown;
    public Integer teleport_delay;
    public Boolean teleport_delay_movement;
    public Boolean updatecheck_daily;
    public Boolean updatecheck_operators_notify;
    public Boolean updatecheck_entitled_notify;
    /**
     * Kept as a field so that getStr can read from it; it must be assigned before the first getStr
     * call.
     */
    private final FileConfiguration conf;
    public boolean sqlite;
    public boolean mysql;
    /**
     * Stays false when proxy detection throws, because the catch block does not set it.
     */
    public boolean bungeeCord = false;
    public boolean support_essentialsx_command_back;
    public boolean home_tab_complete;
    public boolean deactivate_homes_over_limit;
    public boolean count_home_permission_limit_together;
    public boolean teleport_particle;
    public boolean teleport_sound;

    public SettingsUtil(UltraSetHome plugin){
        this.plugin = plugin;
        // Has to run before any getStr call below, since getStr reads conf.
        conf = this.plugin.getConfig();

        try {
            // spigot() exists only on Spigot-derived servers; on others this throws
            // NoSuchMethodError, which the catch below handles alongside ordinary exceptions.
            bungeeCord = this.plugin.getServer().spigot().getConfig().getBoolean("settings.bungeecord");
            // Falls back to Paper's Velocity proxy setting only when the Spigot BungeeCord flag is
            // off, so either source can turn proxy mode on.
            if (!bungeeCord) {
                // A relative path, so it is resolved against the server process's working
                // directory; if the file is absent, bungeeCord stays false.
                var paper_global = new File("config/paper-global.yml");
                if(paper_global.exists()) {
                    var paper_global_conf = YamlConfiguration.loadConfiguration(paper_global);
                    // A missing key counts as false, so a Paper config without a Velocity section
                    // leaves proxy mode off.
                    bungeeCord = paper_global_conf.getBoolean("proxies.velocity.enabled", false);
                }
            }
        } catch (Exception | NoSuchMethodError ex) {
            this.plugin.getServer().getLogger().log(Level.WARNING,"Cannot check bungeecord support. You use a non-Spigot build");
        }

        // Plain settings read without color handling; each default applies only when the key is
        // missing, for example home_limit is 54 when "home_limit" is absent.
        use_permissions = conf.getBoolean("use_permissions",false);
        home_limit = conf.getInt("home_limit",54);
        // The config key is "command_cooldown_home", not "cooldown".
        cooldown = conf.getInt("command_cooldown_home",0);
        teleport_delay = conf.getInt("teleport_delay", 0);
        teleport_delay_movement = conf.getBoolean("teleport_delay_check_movement", true);
        updatecheck_daily = conf.getBoolean("updatecheck_daily", true);
        updatecheck_operators_notify = conf.getBoolean("updatecheck_operators_notify", true);
        updatecheck_entitled_notify = conf.getBoolean("updatecheck_entitled_notify", true);
        home_tab_complete = conf.getBoolean("home_tab_complete", true);
        deactivate_homes_over_limit = conf.getBoolean("deactivate_homes_over_limit", false);
        support_essentialsx_command_back = conf.getBoolean("support_essentialsx_command_back", false);
        teleport_sound = conf.getBoolean("teleport_sound", true);
        teleport_particle = conf.getBoolean("teleport_particle", true);
        count_home_permission_limit_together = conf.getBoolean("count_home_permission_limit_together", false);

        // sqlite and mysql are read as independent flags; nothing here stops both from being true,
        // and choosing between them is left to the code that reads these fields.
        sqlite = conf.getBoolean("Database.SQLite", true);
        mysql = conf.getBoolean("Database.MySQL_only_for_bungee.enabled", false);
        host = conf.getString("Database.MySQL_only_for_bungee.host", "127.0.0.1");
        port = conf.getInt("Database.MySQL_only_for_bungee.port", 3306);
        user = conf.getString("Database.MySQL_only_for_bungee.username", "username");
        password = conf.getString("Database.MySQL_only_for_bungee.password", "password");
        database = conf.getString("Database.MySQL_only_for_bungee.database", "database");
        // The default prefix is empty, so table names are used without a prefix unless one is
        // configured.
        table_prefix = conf.getString("Database.MySQL_only_for_bungee.table_prefix", "");

        // Command names are read raw, with no color translation, because they are command labels
        // and not chat text.
        command_home = conf.getString("Commands.command_home","home");
        command_homes = conf.getString("Commands.command_homes","homes");
        command_sethome = conf.getString("Commands.command_sethome","sethome");
        command_removehome = conf.getString("Commands.command_removehome","removehome");
        command_updatehome = conf.getString("Commands.command_updatehome","updatehome");

        // getStr swaps '&' codes for section-sign codes, so "&aHi" becomes "§aHi"; the built-in
        // defaults already use section signs and contain no '&', so they pass through unchanged.
        prefix = getStr("Messages.prefix",  "§7[§aUltra§bSetHome§7] ");
        no_primary_home = getStr("Messages.no_primary_home",  "§eYou don`t have a primary home.");
        no_home = getStr("Messages.no_home",  "§eYou don't have a home.");
        home_location_set = getStr("Messages.home_location_set",  "§eYou have successfully set a home.");
        home_location_changed = getStr("Messages.home_location_changed",  "§eYou have successfully changed the location of your home.");
        home_location_set_not_possible_here = getStr("Messages.home_location_set_not_possible_here",  "§eYou can`t set a home here.");
        home_location_change_not_possible_here = getStr("Messages.home_location_change_not_possible_here",  "§eYou can`t change the location of your home to this position.");
        plugin_disabled_here = getStr("Messages.plugin_disabled_here",  "§eYou can`t use UltraSetHome here.");
        symbol_changed = getStr("Messages.symbol_changed",  "§eSymbol successfully changed.");
        no_valid_name = getStr("Messages.no_valid_name",  "§cThis is not a valid name.");
        home_deleted = getStr("Messages.home_deleted",  "§aHome has been deleted.");
        home_delete_canceled = getStr("Messages.home_delete_canceled",  "§cDelete was canceled.");
        home_teleported = getStr("Messages.home_teleported",  "§aYou have been teleported.");
        home_set_primary = getStr("Messages.home_set_primary",  "§aChanged your primary home.");
        home_reached_limit = getStr("Messages.home_reached_limit",  "§cYou have reached the limit.");
        // The {seconds} placeholder is kept literally here; the code that sends the message has to
        // replace it.
        cooldown_message = getStr("Messages.cooldown_message","§c§eYou have to wait §9{seconds} §eSeconds");
        corrupted = getStr("Messages.corrupted",  "§cThis home is corrupted! Try to change the location.");
        no_number = getStr("Messages.no_number",  "§cThis is not a valid number.");
        added_extra_home = getStr("Messages.added_extra_home",  "§aExtra home successfully added.");
        removed_extra_home = getStr("Messages.removed_extra_home",  "§aExtra home successfully removed.");
        set_extra_home = getStr("Messages.set_extra_home",  "§aExtra home successfully set.");
        // Holds three placeholders, {player}, {total_homes} and {extra_homes}, which stay
        // unreplaced in this field.
        info_homes = getStr("Messages.info_homes",  "§9{player} §ahas actual §9{total_homes} §ahomes and is able to create §9{extra_homes} §aextra homes over the limit(this also applies to permission limits).");
        home_not_found = getStr("Messages.home_not_found",  "§eYou don't have a home with that name.");
        dupplicate_name = getStr("Messages.dupplicate_name",  "§eThere is already a home with that name.");
        bungeecord_server_offline = getStr("Messages.bungeecord_server_offline",  "§eThe server of your home is offline.");
        home_deactivated = getStr("Messages.home_deactivated",  "§cThis home is deactivated!");
        no_permissions = getStr("Messages.no_permissions", "§cYou don't have permission to do this!");
        no_home_other = getStr("Messages.no_home_other", "§cThis player does not have any homes.");
        error_fetching_uuid = getStr("Messages.error_fetching_uuid", "§cThere was an error while fetching the uuid of the player. This name does not exist or Minecraft API is currently not available.");
        delayed_teleport = getStr("Messages.delayed_teleport","§7Teleport in {seconds}s... don`t move!");
        delayed_teleport_already_in_progress = getStr("Messages.delayed_teleport_already_in_progress","§cA teleport is already in progress!");
        delayed_teleport_cancel_movement = getStr("Messages.delayed_teleport_cancel_movement","§cTeleport process canceled! You moved!");

        gui_settings_set_primary = getStr("Gui.gui_settings_set_primary", "§aSet primary");
        gui_settings_set_primary_description = getStr("Gui.gui_settings_set_primary_description", "§aSet this home as your primary home.");
        gui_overview = getStr("Gui.gui_overview", "§eOverview");
        gui_overview_unnamed = getStr("Gui.gui_overview_unnamed", "§7unnamed");
        // The default contains only a color code and no text.
        gui_overview_named = getStr("Gui.gui_overview_named", "§5");
        gui_overview_placeholder = getStr("Gui.gui_overview_placeholder", "§8§l______________________");
        gui_overview_left_click = getStr("Gui.gui_overview_left_click", "§eLeft click §bto teleport!");
        gui_overview_corrupted = getStr("Gui.gui_overview_corrupted", "§cCorrupted! Change the location.");
        gui_overview_right_click = getStr("Gui.gui_overview_right_click", "§eRight click §bto adjust!");
        gui_overview_bedrock_click = getStr("Gui.gui_overview_bedrock_click", "§eClick §bto adjust!");
        gui_overview_back = getStr("Gui.gui_overview_back", "§aback");
        gui_overview_forth = getStr("Gui.gui_overview_forth", "§aforth");
        gui_settings_bedrock_click = getStr("Gui.gui_settings_bedrock_click", "§eClick §bto teleport!");
        gui_settings = getStr("Gui.gui_settings", "§eSettings");
        gui_settings_name_change = getStr("Gui.gui_settings_name_change", "§eNamechange");
        gui_settings_name_change_description = getStr("Gui.gui_settings_name_change_description", "§eChanges the name of your home.");
        gui_settings_location_change = getStr("Gui.gui_settings_location_change", "§eLocation change");
        gui_settings_location_change_description = getStr("Gui.gui_settings_location_change_description", "§eChanges the location of your home.");
        gui_settings_symbol_change = getStr("Gui.gui_settings_symbol_change", "§eSymbol change");
        gui_settings_symbol_change_description = getStr("Gui.gui_settings_symbol_change_description", "§eChanges the symbol of your home.");
        gui_settings_home_delete = getStr("Gui.gui_settings_home_delete", "§eDelete home");
        gui_settings_home_delete_description = getStr("Gui.gui_settings_home_delete_description", "§eDeletes your home.");
        gui_settings_home_delete_confirm = getStr("Gui.gui_settings_home_delete_confirm", "§aConfirm delete");
        gui_settings_home_delete_confirm_description = getStr("Gui.gui_settings_home_delete_confirm_description", "§cDeletion cannot be undone.");
        gui_settings_home_delete_cancel = getStr("Gui.gui_settings_home_delete_cancel", "§cDelete Cancel");
        gui_settings_home_delete_cancel_description = getStr("Gui.gui_settings_home_delete_cancel_description", "§cDeletion will canceled.");
        gui_overview_primary = getStr("Gui.gui_overview_primary", "§aYour primary home.");
        gui_overview_other = getStr("Gui.gui_overview_other", "§e{player}");
        gui_overview_information_title = getStr("Gui.gui_overview_information_title", "§eInformations");
        // getList returns List<?>, so the list overload of color turns it into strings. It drops
        // any non-string entries and translates '&' codes, so "&3total homes: &b{total_homes}"
        // becomes "§3total homes: §b{total_homes}".
        gui_overview_information_lore = color(conf.getList("Gui.gui_overview_information_lore", Arrays.asList(
                "&3total homes: &b{total_homes}",
                "&bmax. homes: &b{max_homes}",
                "&bextra homes: &b{extra_homes}",
                "&bhomes left: &b{homes_left}")));
        gui_overview_information_player_offline = getStr("Gui.gui_overview_information_player_offline", "§cplayer offline");
        gui_home_deactivated = getStr("Gui.gui_home_deactivated", "§cdeactivated");
    }

    /**
     * Reads a text setting and translates its color codes in one step; def is used only when the
     * path holds no value.
     */
    private String getStr(String path, String def) {
        return color(conf.getString(path, def));
    }

    /**
     * '&' is replaced only when the character after it is a valid color or format code, so "&z"
     * and a lone "&" stay as they are.
     */
    private String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    // Translates '&' color codes of every string entry; non-string entries are skipped
    private List<String> color(List<?> stringlist){
        // A new list is built, so the list that came from the config is not modified; an empty
        // input gives an empty result, and an input of "&aA" and 5 gives just "§aA".
        List<String> nlist = new ArrayList<>();
        for (Object s : stringlist) {
            if (s instanceof String) {
                nlist.add(ChatColor.translateAlternateColorCodes('&', (String) s));
            }
        }
        // The result can be shorter than the input when non-string entries were skipped, so list
        // positions may not match the config.
        return nlist;
    }
}
