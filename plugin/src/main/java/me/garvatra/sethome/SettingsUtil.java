/*
 * Loads every configurable value once, in the constructor, from the plugin config into public
 * fields that commands and GUIs read directly. Three settings are plain values with defaults.
 * Every text is read with a built-in default and then has its '&' colour codes converted to
 * section-sign codes. Message texts sit under the Messages section and GUI labels under Gui. Later
 * edits to the config take effect only when a new SettingsUtil is built, as onEnable does.
 */
package me.garvatra.sethome;

import org.bukkit.ChatColor;

public class SettingsUtil {
    
    /**
     * Used only by the constructor, to reach getConfig.
     */
    private final SetHome plugin;
    /**
     * Each public String holds chat-ready text, and the command classes prepend prefix to every
     * message they send.
     */
    public String no_primary_home, prefix, no_home, gui_overview, gui_settings_name_change, gui_settings_name_change_description;
    public String gui_settings_location_change, gui_settings_location_change_description, gui_settings_symbol_change, gui_settings_symbol_change_description;
    public String gui_settings_home_delete, gui_settings_home_delete_description, home_location_changed, gui_settings_home_delete_confirm, gui_settings_home_delete_confirm_description;
    public String gui_settings_home_delete_cancel, gui_settings_home_delete_cancel_description, home_deleted, home_delete_canceled, gui_overview_named, gui_overview_unnamed;
    public String gui_overview_id, gui_overview_placeholder, gui_overview_left_click, gui_overview_right_click, gui_settings, gui_overview_back, gui_overview_forth;
    public String symbol_changed;
    /**
     * Decides in Command_SetHome whether Util.getSetHomeLimit also caps the home count.
     */
    public Boolean use_permissions;
    /**
     * Per-player cap compared with the current home count in Command_SetHome; a count equal to the
     * cap is already refused.
     */
    public Integer home_limit;
    /**
     * no_valid_name, home_location_set and home_reached_limit are the replies of Command_SetHome,
     * while home_teleported and no_primary_home answer /home.
     */
    public String no_valid_name, home_location_set, gui_settings_set_primary, gui_settings_set_primary_description, home_teleported;
    public String home_set_primary, gui_overview_primary, home_reached_limit, cooldown_message;
    /**
     * In seconds. SetHome multiplies it by 20 to get scheduler ticks, so the default of 0
     * schedules the cooldown removal with no delay.
     */
    public Integer cooldown;
    
    /**
     * SetHome constructs this after saveDefaultConfig has run.
     */
    public SettingsUtil(SetHome plugin) {
        this.plugin = plugin;
        // Missing keys fall back to the second argument: permissions off, 54 homes and 0 seconds
        // of cooldown.
        this.use_permissions = this.plugin.getConfig().getBoolean("use_permissions", false);
        // getInt and getBoolean return primitives, so these boxed fields are never null after
        // construction.
        this.home_limit = this.plugin.getConfig().getInt("home_limit", 54);
        this.cooldown = this.plugin.getConfig().getInt("cooldown", 0);
        // translateAlternateColorCodes turns '&' followed by a colour code into the section-sign
        // form, so the config can use &a. The defaults already use § and pass through unchanged.
        // The prefix keeps a trailing space because it is joined to messages with +.
        this.prefix = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.prefix", "§7[§aUltra§bSetHome§7] "));
        this.no_primary_home = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_primary_home", "§eYou don't have a primary home."));
        this.no_home = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_home", "§eYou don't have a home."));
        this.home_location_set = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_location_set", "§eYou have successfully set a home."));
        this.home_location_changed = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_location_changed", "§eYou have successfully changed the location of your home."));
        this.symbol_changed = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.symbol_changed", "§eSymbol successfully changed."));
        this.no_valid_name = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.no_valid_name", "§cThis is not a valid name."));
        this.home_deleted = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_deleted", "§aYour home has been deleted."));
        this.home_delete_canceled = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_delete_canceled", "§cDelete was canceled."));
        this.home_teleported = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_teleported", "§aYou have been teleported."));
        this.home_set_primary = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_set_primary", "§aChanged your primary home."));
        this.home_reached_limit = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.home_reached_limit", "§cYou have reached the limit."));
        // {seconds} is left in place here and replaced in SetHome.validateTime with the cooldown
        // in whole seconds.
        this.cooldown_message = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.cooldown_message", "§eYou have to wait §9{seconds} §eseconds."));
                
        // GUI strings come from the Gui section and are read the same way as the messages above.
        this.gui_settings_set_primary = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_set_primary", "§aSet primary"));
        this.gui_settings_set_primary_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_set_primary_description", "§aSet this home as your primary home."));
        // Also used as the inventory title in Command_HomeOverview.
        this.gui_overview = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview", "§eOverview"));
        this.gui_overview_unnamed = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_unnamed", "§7unnamed"));
        this.gui_overview_named = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_named", "§5"));
        this.gui_overview_id = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_id", "§9Id: §b"));
        this.gui_overview_placeholder = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_placeholder", "§8§l______________________"));
        this.gui_overview_left_click = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_left_click", "§eLeft click §bto teleport!"));
        this.gui_overview_right_click = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_right_click", "§eRight click §bto adjust!"));
        this.gui_overview_back = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_back", "§aback"));
        this.gui_overview_forth = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_forth", "§aforth"));
        this.gui_settings = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings", "§eSettings"));
        
        this.gui_settings_name_change = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_name_change", "§eNamechange"));
        this.gui_settings_name_change_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_name_change_description", "§eChanges the name of your home."));
        this.gui_settings_location_change = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_location_change", "§eLocation change"));
        this.gui_settings_location_change_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_location_change_description", "§eChanges the location of your home."));
        this.gui_settings_symbol_change = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_symbol_change", "§eSymbol change"));
        this.gui_settings_symbol_change_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_symbol_change_description", "§eChanges the symbol of your home."));
        this.gui_settings_home_delete = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete", "§eDelete home"));
        this.gui_settings_home_delete_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_description", "§eDeletes your home."));
        this.gui_settings_home_delete_confirm = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_confirm", "§aConfirm delete"));
        this.gui_settings_home_delete_confirm_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_confirm_description", "§cDeletion cannot be undone."));
        this.gui_settings_home_delete_cancel = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_cancel", "§cDelete Cancel"));
        this.gui_settings_home_delete_cancel_description = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_settings_home_delete_cancel_description", "§cDeletion will canceled."));  
        // As with every field here, a missing key yields the default text shown.
        this.gui_overview_primary = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Gui.gui_overview_primary", "§aYour primary home."));
    }
}
