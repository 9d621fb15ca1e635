/*
 * Plugin entry point and home store. onEnable wires up the cooldown condition, default config,
 * serialization aliases, commands, inventory manager, Json home store and SettingsUtil, and the
 * command classes then reach all state through this instance. Each player's homes live in the Json
 * store under their UUID string as a serialized Homes map. Every read deserializes that map again,
 * and every change goes through getHomes, a Homes method and then saveHomes. A per-player map of
 * scheduler task ids implements the command cooldown.
 */
package me.garvatra.sethome;

import fr.minuskube.inv.InventoryManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.garvatra.sethome.acf.BukkitCommandManager;
import me.garvatra.sethome.acf.ConditionFailedException;
import me.garvatra.sethome.bukkit.Metrics;
import me.garvatra.sethome.objects.Home;
import me.garvatra.sethome.objects.Homes;
import me.garvatra.sethome.storage.Json;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SetHome extends JavaPlugin implements Listener, CommandExecutor {
    
    private String mainPath;
    /**
     * Keyed by player UUID string. removeHome deletes a key once its last home is gone, so hasHome
     * being true means a stored entry exists.
     */
    private Json homes;
    public InventoryManager invManager;
    public SettingsUtil settingsUtil;
    /**
     * Assigned in onEnable and returned by getSetHome, so it is null until the plugin is enabled.
     */
    private static SetHome plugin;
    /**
     * Holds the pending removal task id for each player on cooldown; the presence of a key alone
     * blocks the command.
     */
    private HashMap<UUID, Integer> commandCooldown = new HashMap<>();

    /**
     * time is in ticks. A player already in the map is refused with the cooldown message, whose
     * {seconds} shows time / 20 using integer division (100 ticks shows 5), which is the full
     * configured wait rather than the time remaining. Otherwise a delayed task is scheduled to
     * drop the entry after time ticks, and its id is stored.
     */
    public void validateTime(Player p, Long time) {
        if (this.commandCooldown.containsKey(p.getUniqueId())) {
            throw new ConditionFailedException(this.settingsUtil.prefix + this.settingsUtil.cooldown_message.replace("{seconds}", (time / 20) + ""));
        }
        this.commandCooldown.put(p.getUniqueId(), Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> {
            commandCooldown.remove(p.getUniqueId());
        }, time));
    }

    @Override
    public void onEnable() {
        BukkitCommandManager manager = new BukkitCommandManager(this);
        // The lambda reads settingsUtil only when a command runs, so registering it before
        // settingsUtil is assigned below works as long as no command runs during onEnable.
        manager.getCommandConditions().addCondition("cooldown", c -> {
            Integer cooldown = this.settingsUtil.cooldown;
            // cooldown is configured in seconds, the scheduler works in ticks
            this.validateTime(c.getIssuer().getPlayer(), cooldown * 20L);
        });
        plugin = this;
        
        // Writes the default config if it is absent, before SettingsUtil reads getConfig further
        // down.
        this.saveDefaultConfig();
        
        ConfigurationSerialization.registerClass(Home.class, "Home");
        ConfigurationSerialization.registerClass(Homes.class, "Homes");
        
        // mainPath ends with a separator so it can serve as a directory prefix for the folder
        // check and the Json store.
        this.mainPath = this.getDataFolder().getPath() + "/";

        manager.registerCommand(new Command_SetHome(this));
        manager.registerCommand(new Command_Home(this));
        manager.registerCommand(new Command_HomeOverview(this));
        
        // mkdir creates only the last directory level, and its result is not checked.
        File folder = new File(this.mainPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        
        invManager = new InventoryManager(this);
        invManager.init();
        this.homes = new Json("Homes", this.mainPath);
        this.settingsUtil = new SettingsUtil(this);
        
        Metrics metrics = new Metrics(this, 13068);

        int resourceId = 96934;
        UpdateChecker updateChecker = new UpdateChecker(this, resourceId);
        // Only equals is compared, so any difference between the plugin description's version and
        // the fetched string is logged as a new update.
        updateChecker.getVersion(version -> {
            if (this.getDescription().getVersion().equals(version)) {
                this.getLogger().log(Level.INFO, "There is not a new update available. (current: {0})", this.getDescription().getVersion());
            } else {
                this.getLogger().log(Level.INFO, "There is a new update available. (current: {0}, new: {1})", new Object[] {this.getDescription().getVersion(), version});
                this.getServer().getPluginManager().registerEvents(this, this);
            }
        });
    }

    @Override
    public void onDisable() {
        
    }
    
    public InventoryManager getInventoryManager() {
        return this.invManager;
    }
    
    public void saveHomes(UUID uuid, Homes playerHomes) {
        this.homes.set(uuid.toString(), playerHomes.serialize());
    }
    
    public boolean hasHome(UUID uuid) {
        return this.homes.contains(uuid.toString());
    }
    
    public static SetHome getSetHome() {
        return plugin;
    }
    
    /**
     * Returns a Homes rebuilt from the stored map, or null when the player has none. The mutators
     * below write their result back with saveHomes.
     */
    @SuppressWarnings("unchecked")
    public Homes getHomes(UUID uuid) {
        if (this.hasHome(uuid)) {
            return Homes.deserialize((Map<String, Object>) this.homes.get(uuid.toString()));
        } else {
            return null;
        }
    }
    
    /**
     * changeSymbol, changeName, setPrimaryHome and changeLocation expect the player to have homes;
     * otherwise getHomes returns null and the call throws NullPointerException.
     */
    public void changeSymbol(UUID uuid, Home home, Material symbol) {
        this.saveHomes(uuid, this.getHomes(uuid).changeSymbol(home, symbol));
    }
    
    public void changeName(UUID uuid, Home home, String name) {
        this.saveHomes(uuid, this.getHomes(uuid).changeName(home, name));
    }
    
    public void setPrimaryHome(UUID uuid, Home home) {
        this.saveHomes(uuid, this.getHomes(uuid).setPrimaryHome(home));
    }
    
    /**
     * Deleting the last home removes the whole entry instead of saving an empty Homes. hasHome
     * then turns false, and /home and /homeoverview report no_home.
     */
    public void removeHome(UUID uuid, Home home) {
        Homes playerHomes = this.getHomes(uuid);
        playerHomes.removeHome(home);
        if (!playerHomes.hasHome()) {
            this.homes.remove(uuid.toString());
        } else {
            this.saveHomes(uuid, playerHomes);
        }
    }
    
    /**
     * A first home starts a new Homes holding one Home built from the current time in
     * milliseconds, the location, a null name and GRASS_BLOCK as its symbol. Later homes are
     * appended by Homes.addHome and saved.
     */
    public void addHome(UUID uuid, Location loc) {
        if (this.hasHome(uuid)) {
            Homes playerHomes = this.getHomes(uuid);
            playerHomes.addHome(loc);
            this.saveHomes(uuid, playerHomes);
        } else {
            this.homes.set(uuid.toString(), new Homes(new Home(System.currentTimeMillis(), loc, null, Material.GRASS_BLOCK)).serialize());
        }
    }
    
    /**
     * Same as the overload above, but the name is passed both to Homes.addHome and to the first
     * Home.
     */
    public void addHome(UUID uuid, Location loc, String name) {
        if (this.hasHome(uuid)) {
            Homes playerHomes = this.getHomes(uuid);
            playerHomes.addHome(loc, name);
            this.saveHomes(uuid, playerHomes);
        } else {
            this.homes.set(uuid.toString(), new Homes(new Home(System.currentTimeMillis(), loc, name, Material.GRASS_BLOCK)).serialize());
        }
    }
    
    public void changeLocation(UUID uuid, Home home, Location loc) {
        this.saveHomes(uuid, this.getHomes(uuid).changeLocation(home, loc));
    }
}
