/*
 * Loads the plugin's settings once, when the object is built, into public fields that other code
 * reads directly. Numeric and boolean options come from top-level config keys. Chat messages come
 * from the "Messages" section, and GUI labels come from the "Gui" section. Every lookup passes a
 * built-in default, which is used when the key is absent. Each string goes through Bukkit's '&'
 * color-code translation before it is stored, so readers get text that is ready to display. Later
 * config edits are not seen by an existing instance; only a newly constructed one picks them up.
 */
package me.garvatra.ultrasethome;

import org.bukkit.ChatColor;

/**
 * Holds the settings as plain mutable public fields with no getters. Any code holding the instance
 * can overwrite a value, and that change affects every later reader of this same object.
 */
public class SettingsUtil {
    /**
     * Used only inside the constructor, to reach the plugin's loaded configuration.
     */
    private final UltraSetHome plugin;
    /**
     * All String fields from here down hold text that has already been color-translated. They are
     * filled only by the constructor and are read as-is.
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
    public String gui_overview_id;
    public String gui_overview_placeholder;
    public String gui_overview_left_click;
    public String gui_overview_right_click;
    public String gui_settings;
    public String gui_overview_back;
    public String gui_overview_forth;
    public String symbol_changed;
    /**
     * Boolean and Integer fields are wrapper types. The constructor autoboxes primitive results
     * from getBoolean and getInt into them, so they are non-null once construction finishes.
     */
    public Boolean use_permissions;
    public Integer home_limit;
    public String no_valid_name;
    public String home_location_set;
    public String gui_settings_set_primary;
    public String gui_settings_set_primary_description;
    public String home_teleported;
    public String home_set_primary;
    public String gui_overview_primary;
    public String home_reached_limit;
    public String cooldown_message;
    public Integer cooldown;
    public Integer teleport_delay;
    public String gui_overview_corrupted;
    public String corrupted;
    public String no_permissions;
    public String no_home_other;
    public String error_fetching_uuid;
    public String gui_overview_other;
    public Boolean updatecheck_daily;
    public Boolean updatecheck_operators_notify;
    public Boolean updatecheck_entitled_notify;
    public Boolean teleport_delay_movement;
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


    /**
     * Reads every value from plugin.getConfig() immediately. The plugin must therefore be non-null
     * and its configuration loaded before this runs, or the values fall back to their defaults.
     */
    public SettingsUtil(UltraSetHome plugin) {
        this.plugin = plugin;

        // Permission checks are off unless the config enables them: a missing key gives false.
        use_permissions = this.plugin.getConfig().getBoolean("use_permissions", false);
        // Without a "home_limit" key the limit is 54.
        home_limit = this.plugin.getConfig().getInt("home_limit", 54);
        // The config key is "command_cooldown_home", not "cooldown". Anyone renaming the field or
        // the key must keep them paired here. A missing key yields 0.
        cooldown = this.plugin.getConfig().getInt("command_cooldown_home", 0);
        // A missing "teleport_delay" key yields 0.
        teleport_delay = this.plugin.getConfig().getInt("teleport_delay", 0);
        // The key is "teleport_delay_check_movement". Unlike the off-by-default permission flag
        // above, this defaults to true when absent.
        teleport_delay_movement = this.plugin.getConfig().getBoolean("teleport_delay_check_movement", true);
        // The three update-check flags each default to true when their key is missing.
        updatecheck_daily = this.plugin.getConfig().getBoolean("updatecheck_daily", true);
        updatecheck_operators_notify = this.plugin.getConfig().getBoolean("updatecheck_operators_notify", true);
        updatecheck_entitled_notify = this.plugin.getConfig().getBoolean("updatecheck_entitled_notify", true);


        // translateAlternateColorCodes turns '&' followed by a valid color or format character
        // into the '§' form. For example, "&aUltra" becomes "§aUltra". An '&' followed by a space
        // or another non-code character is left alone. The defaults already use '§', so
        // translating them leaves them unchanged.
        prefix = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.prefix", "§7[§aUltra§bSetHome§7] "));
        no_primary_home = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_primary_home", "§eYou don't have a primary home."));
        no_home = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_home", "§eYou don't have a home."));
        home_location_set = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_location_set", "§eYou have successfully set a home."));
        home_location_changed = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_location_changed", "§eYou have successfully changed the location of your home."));
        symbol_changed = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.symbol_changed", "§eSymbol successfully changed."));
        no_valid_name = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_valid_name", "§cThis is not a valid name."));
        home_deleted = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_deleted", "§aHome has been deleted."));
        home_delete_canceled = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_delete_canceled", "§cDelete was canceled."));
        home_teleported = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_teleported", "§aYou have been teleported."));
        home_set_primary = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_set_primary", "§aChanged your primary home."));
        home_reached_limit = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_reached_limit", "§cYou have reached the limit."));
        // The "{seconds}" token is stored as literal text. No substitution happens here, so
        // whoever sends this message has to replace it.
        cooldown_message = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.cooldown_message", "§c§eYou have to wait §9{seconds} §eSeconds"));
        corrupted = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.corrupted", "§cThis home is corrupted! Try to change the location."));
        no_number = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_number", "§cThis is not a valid number."));
        added_extra_home = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.added_extra_home", "§aExtra home successfully added."));
        removed_extra_home = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.removed_extra_home", "§aExtra home successfully removed."));
        set_extra_home = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.set_extra_home", "§aExtra home successfully set."));
        // Carries three literal tokens, "{player}", "{total_homes}" and "{extra_homes}". All of
        // them stay unreplaced in the stored string.
        info_homes = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.info_homes", "§9{player} §ahas actual §9{total_homes} §ahomes and is able to create §9{extra_homes} §aextra homes over the limit(this also applies to permission limits)."));
        no_permissions = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_permissions", "§cYou don't have permission to do this!"));
        no_home_other = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_home_other", "§cThis player does not have any homes."));
        // Only the text is defined here. When this message is shown depends on the code that reads
        // the field.
        error_fetching_uuid = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.error_fetching_uuid", "§cThere was an error while fetching the uuid of the player. This name does not exist or Minecraft API is currently not available."));
        // Holds a literal "{seconds}" token that is not replaced in this class. The backtick in
        // "don`t" is ordinary text and passes through translation unchanged.
        delayed_teleport = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.delayed_teleport", "§7Teleport in {seconds}s... don`t move!"));
        delayed_teleport_already_in_progress = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.delayed_teleport_already_in_progress", "§cA teleport is already in progress!"));
        // If a server owner writes their own text for this message, it is still translated. Any
        // '&' plus code character in it becomes a color code, which can change how punctuation
        // such as "&c" in ordinary wording is displayed.
        delayed_teleport_cancel_movement = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.delayed_teleport_cancel_movement", "§cTeleport process canceled! You moved!"));


        // The GUI labels below are read from keys under "Gui." rather than "Messages.". A label
        // placed in the wrong config section is not found and its default is used instead.
        gui_settings_set_primary = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_set_primary", "§aSet primary"));
        gui_settings_set_primary_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_set_primary_description", "§aSet this home as your primary home."));
        gui_overview = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview", "§eOverview"));
        gui_overview_unnamed = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_unnamed", "§7unnamed"));
        // The default holds only a color code and no visible characters. Used alone, it displays
        // as empty.
        gui_overview_named = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_named", "§5"));
        // The default ends in a color code with nothing after it, so the visible part is just "Id:
        // ".
        gui_overview_id = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_id", "§9Id: §b"));
        // The default is a bold dark line of underscores. It is translated like the other labels,
        // so a custom value may use '&' codes.
        gui_overview_placeholder = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_placeholder", "§8§l______________________"));
        gui_overview_left_click = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_left_click", "§eLeft click §bto teleport!"));
        // This label is separate from the "Messages.corrupted" chat text above. The two are
        // configured independently and can disagree.
        gui_overview_corrupted = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_corrupted", "§cCorrupted! Change the location."));
        gui_overview_right_click = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_right_click", "§eRight click §bto adjust!"));
        // This is a separate key from the left- and right-click labels, so its wording is
        // configured on its own.
        gui_overview_bedrock_click = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_bedrock_click", "§eClick §bto adjust!"));
        gui_overview_back = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_back", "§aback"));
        gui_overview_forth = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_forth", "§aforth"));
        // Its default reads "to teleport" while the overview variant reads "to adjust". Each comes
        // from its own key, so changing one does not change the other.
        gui_settings_bedrock_click = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_bedrock_click", "§eClick §bto teleport!"));
        gui_settings = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings", "§eSettings"));
        gui_settings_name_change = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_name_change", "§eNamechange"));
        gui_settings_name_change_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_name_change_description", "§eChanges the name of your home."));
        gui_settings_location_change = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_location_change", "§eLocation change"));
        gui_settings_location_change_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_location_change_description", "§eChanges the location of your home."));
        gui_settings_symbol_change = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_symbol_change", "§eSymbol change"));
        gui_settings_symbol_change_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_symbol_change_description", "§eChanges the symbol of your home."));
        gui_settings_home_delete = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete", "§eDelete home"));
        gui_settings_home_delete_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_description", "§eDeletes your home."));
        // The confirm and cancel labels and their descriptions are four independent keys. Each
        // falls back to its own default when missing.
        gui_settings_home_delete_confirm = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_confirm", "§aConfirm delete"));
        gui_settings_home_delete_confirm_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_confirm_description", "§cDeletion cannot be undone."));
        gui_settings_home_delete_cancel = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_cancel", "§cDelete Cancel"));
        gui_settings_home_delete_cancel_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_cancel_description", "§cDeletion will canceled."));
        // Translated the same way as the other labels; a missing key gives the green default
        // sentence.
        gui_overview_primary = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_primary", "§aYour primary home."));
        // The default is "{player}" in yellow. The token is kept literally and must be replaced by
        // the code that reads it.
        gui_overview_other = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_other", "§e{player}"));
    }
}
