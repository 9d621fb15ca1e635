/*
 * Runs a Bukkit home-teleport plugin: startup reads settings, registers the commands through the
 * command manager, attaches optional hooks and opens the DataManager that stores homes.
 * teleportPlayer is the core path: it either teleports locally through tpPlayer or, when
 * BungeeCord and MySQL are both enabled and the home is on another server, saves the home as
 * pending and sends the player there, where onJoin finishes the teleport. The tp list and tasks
 * map hold the state of delayed teleports, which onPlayerMove can cancel. The cooldown map and
 * names cache are shared by the command and tab-completion handlers.
 */
package me.garvatra.ultrasethome;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import fr.minuskube.inv.InventoryManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.garvatra.ultrasethome.acf.BukkitCommandManager;
import me.garvatra.ultrasethome.acf.ConditionFailedException;
import me.garvatra.ultrasethome.commands.C_Home;
import me.garvatra.ultrasethome.commands.C_Homes;
import me.garvatra.ultrasethome.commands.C_ImportHomes;
import me.garvatra.ultrasethome.commands.C_RemoveHome;
import me.garvatra.ultrasethome.commands.C_SetHome;
import me.garvatra.ultrasethome.commands.C_UltraSetHomeReload;
import me.garvatra.ultrasethome.hooks.EssentialsX;
import me.garvatra.ultrasethome.hooks.WorldGuard;
import me.garvatra.ultrasethome.objects.Home;
import me.garvatra.ultrasethome.updatechecker.UpdateCheckSource;
import me.garvatra.ultrasethome.updatechecker.UpdateChecker;
import me.garvatra.ultrasethome.updatechecker.UserAgentBuilder;
import me.garvatra.ultrasethome.util.ConfigUpdater;
import me.garvatra.ultrasethome.util.SettingsUtil;
import me.garvatra.ultrasethome.util.Util;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.api.Geyser;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.geyser.api.GeyserApi;

public class UltraSetHome extends JavaPlugin implements Listener, CommandExecutor {

    private String mainPath;
    public InventoryManager invManager;
    public SettingsUtil settingsUtil;
    private static UltraSetHome plugin;
    // COOLDOWN SYSTEM:
    private HashMap<UUID, Integer> commandCooldown = new HashMap<>();
    // TP SYSTEM TASKS:
    public HashMap<Player, Integer> tasks = new HashMap<>();
    /**
     * UUIDs of players whose delayed teleport is waiting; it blocks a second teleport request and
     * marks whether the scheduled task should still teleport.
     */
    public ArrayList<UUID> tp = new ArrayList<>();
    private BukkitCommandManager manager;
    public boolean geyser = false;
    public boolean floodgate = false;
    private DataManager datamanager;
    public String serverName;

    /**
     * Tab-completion cache of home names per player, holding at most 10000 entries, each dropped 5
     * seconds after its last access so new or removed homes appear quickly.
     */
    public LoadingCache<UUID, List<String>> names = CacheBuilder.newBuilder()
            .maximumSize(10000)
            .expireAfterAccess(5, TimeUnit.SECONDS)
            .build(new CacheLoader<UUID, List<String>>() {
                @Override
                public List<String> load(UUID key) {
                    // Blocks the calling thread until the async DataManager query finishes; the
                    // completion handler registered in onEnable is async, so this does not stall
                    // the main thread there.
                    return datamanager.getHomesNamesAsync(key).join();
                }
            });
    private WorldGuard worldguard;
    private EssentialsX essentialsx;
    private boolean geyserOldAPI = false;

    /**
     * The time argument is in ticks while the message shows seconds: a configured cooldown of 5
     * gives 100 ticks, shown as "5". Players with the bypass permission are never recorded or
     * blocked.
     */
    public void validateTime(Player p, Long time) {
        if (!p.hasPermission("ultrasethome.cooldown.bypass")) {
            if (commandCooldown.containsKey(p.getUniqueId())) {
                // Throwing the command manager's condition exception stops the command and sends
                // this text to the issuer.
                throw new ConditionFailedException(settingsUtil.prefix + settingsUtil.cooldown_message.replace("{seconds}", (time / 20) + ""));
            }
            // The scheduler returns the task id that is stored as the value; after time ticks the
            // task removes the key and ends the cooldown.
            commandCooldown.put(p.getUniqueId(), Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> commandCooldown.remove(p.getUniqueId()),
                    time));
        }
    }

    @Override
    public void onLoad() {
        // WorldGuard support
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            // Created in onLoad, earlier than the other hooks, and enabled later in onEnable only
            // if it exists.
            worldguard = new WorldGuard(this);
        }
    }

    @Override
    public void onEnable() {
        // Copies the bundled config.yml if none exists, so the updater and SettingsUtil below have
        // a file to read.
        saveDefaultConfig();
        if (getConfig().getBoolean("automatic_config_updater", true)) {
            ConfigUpdater.update(this, new File(getDataFolder(), "config.yml"), "config.yml");
        }
        // BungeeCord plugin message channels (incoming for the proxy's answers), unregistered again in onDisable.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
        getServer().getMessenger().registerIncomingPluginChannel(this, "BungeeCord", Util::onPluginMessageReceived);
        manager = new BukkitCommandManager(this);
        plugin = this;
        // Must be built before the command names and flags below are read from it.
        settingsUtil = new SettingsUtil(this);
        // Cooldown check
        manager.getCommandConditions().addCondition("cooldown", c -> {
            // The cooldown setting is in seconds; multiplying by 20 turns it into ticks for
            // validateTime.
            validateTime(c.getIssuer().getPlayer(), settingsUtil.cooldown * 20L);
        });
        // YAML Serialization
        ConfigurationSerialization.registerClass(Home.class, "Home");
        mainPath = getDataFolder().getPath() + "/";
        String home = settingsUtil.command_home;
        // A missing or empty command name in the config falls back to the default name, so the
        // replacements below never map a placeholder to an empty command.
        if (home == null || home.isEmpty()) {
            home = "home";
        }
        String homes = settingsUtil.command_homes;
        if (homes == null || homes.isEmpty()) {
            homes = "homes";
        }
        String setHome = settingsUtil.command_sethome;
        if (setHome == null || setHome.isEmpty()) {
            setHome = "sethome";
        }
        String removeHome = settingsUtil.command_removehome;
        if (removeHome == null || removeHome.isEmpty()) {
            removeHome = "removehome";
        }
        if (settingsUtil.home_tab_complete) {
            manager.getCommandCompletions().registerAsyncCompletion("homes", sender -> {
                if (sender.getPlayer() != null) {
                    // getUnchecked loads on a cache miss through the DataManager; console senders
                    // get null and no suggestions.
                    return names.getUnchecked(sender.getPlayer().getUniqueId());
                }
                return null;

            });
        }

        // Placeholders used by the command classes are resolved to the configured names, so this
        // has to come before the registerCommand calls.
        manager.getCommandReplacements().addReplacements("home", home, "homes", homes, "sethome", setHome, "removehome", removeHome);

        // Commands
        manager.registerCommand(new C_SetHome(this));
        manager.registerCommand(new C_Home(this));
        manager.registerCommand(new C_Homes(this));
        manager.registerCommand(new C_RemoveHome(this));
        manager.registerCommand(new C_UltraSetHomeReload(this));
        manager.registerCommand(new C_ImportHomes(this));
        manager.getCommandCompletions().registerAsyncCompletion("hooks", sender -> {
            return Arrays.asList("essentials");
        });
        // Event listeners
        getServer().getPluginManager().registerEvents(this, this);
        File folder = new File(mainPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        invManager = new InventoryManager(this);
        invManager.init();
        new Metrics(this, 13072);
        // Four cases: daily and entitled notify give a repeating 24-hour check that also notifies
        // permission holders on join; daily alone repeats without permission notify; entitled
        // notify or operator notify alone check once at startup, the last forcing op notification
        // on. If none is set, no checker is created.
        if (settingsUtil.updatecheck_daily && settingsUtil.updatecheck_entitled_notify) {
            new UpdateChecker(this, UpdateCheckSource.SPIGET, "96934")
                    .setDownloadLink("https://www.spigotmc.org/resources/ultra-sethome.96934/")
                    .setChangelogLink(96934)
                    .setNotifyOpsOnJoin(settingsUtil.updatecheck_operators_notify)
                    .setNotifyByPermissionOnJoin("ultrasethome.updatecheck")
                    .setUserAgent(new UserAgentBuilder().addPluginNameAndVersion())
                    .checkEveryXHours(24) // Check every 24 hours
                    .checkNow(); // And check right now
        } else if (settingsUtil.updatecheck_daily) {
            new UpdateChecker(this, UpdateCheckSource.SPIGET, "96934")
                    .setDownloadLink("https://www.spigotmc.org/resources/ultra-sethome.96934/")
                    .setChangelogLink(96934)
                    .setNotifyOpsOnJoin(settingsUtil.updatecheck_operators_notify)
                    .setUserAgent(new UserAgentBuilder().addPluginNameAndVersion())
                    .checkEveryXHours(24) // Check every 24 hours
                    .checkNow(); // And check right now
        } else if (settingsUtil.updatecheck_entitled_notify) {
            new UpdateChecker(this, UpdateCheckSource.SPIGET, "96934")
                    .setDownloadLink("https://www.spigotmc.org/resources/ultra-sethome.96934/")
                    .setChangelogLink(96934)
                    .setNotifyOpsOnJoin(settingsUtil.updatecheck_operators_notify)
                    .setNotifyByPermissionOnJoin("ultrasethome.updatecheck")
                    .setUserAgent(new UserAgentBuilder().addPluginNameAndVersion())
                    .checkNow();
        } else if (settingsUtil.updatecheck_operators_notify) {
            new UpdateChecker(this, UpdateCheckSource.SPIGET, "96934")
                    .setDownloadLink("https://www.spigotmc.org/resources/ultra-sethome.96934/")
                    .setChangelogLink(96934)
                    .setNotifyOpsOnJoin(true)
                    .setUserAgent(new UserAgentBuilder().addPluginNameAndVersion())
                    .checkNow();
        }
        // Hook into plugins that are already enabled; later ones are handled by onPluginLoaded
        for (Plugin pl : Bukkit.getPluginManager().getPlugins()) {
            // manageHook ignores plugins that are not enabled yet; those are caught by
            // onPluginLoaded when they enable.
            manageHook(pl);
        }

        if (worldguard()) {
            worldguard.enable();
        }

        // Created only after the hooks and commands; until this line getDataManager returns null.
        datamanager = new DataManager(this);

        try {
            // Message keys for the command manager are read from config.yml and registered as
            // English.
            manager.getLocales().loadYamlLanguageFile("config.yml", Locale.ENGLISH);
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger(UltraSetHome.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void onDisable() {
        getServer().getMessenger().unregisterOutgoingPluginChannel(this);
        getServer().getMessenger().unregisterIncomingPluginChannel(this);
        // The DataManager is null if onEnable stopped before creating it, so the check avoids a
        // failure on shutdown.
        if (datamanager != null) {
            datamanager.closeConnection();
        }
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String name) {
        this.serverName = name;
    }

    public DataManager getDataManager() {
        return datamanager;
    }

    public InventoryManager getInventoryManager() {
        return invManager;
    }

    public boolean worldguard() {
        return worldguard != null;
    }

    public WorldGuard getWorldguard() {
        return worldguard;
    }

    /**
     * Checks the Geyser API first, using the old or new entry point chosen in manageHook, then
     * Floodgate; each source is queried only if its plugin was found enabled.
     */
    public boolean isBedrockPlayer(Player p) {
        if (geyser) {
            if (geyserOldAPI) {
                if (Geyser.api().connectionByUuid(p.getUniqueId()) != null)
                    return true;
            } else if (GeyserApi.api().connectionByUuid(p.getUniqueId()) != null) {
                return true;
            }
        }

        if (floodgate && FloodgateApi.getInstance().isFloodgatePlayer(p.getUniqueId())) {
            return true;
        }

        return false;
    }

    public static UltraSetHome getSetHome() {
        return UltraSetHome.plugin;
    }

    /**
     * Matches the biome against the symbol names, ignoring case, and falls back to grass when no
     * symbol matches or its material name is unknown to this server.
     */
    public Material getMaterialByBiome(Biome biome) {
        for (BiomeSymbols.Symbols symbol : BiomeSymbols.Symbols.values()) {
            if (symbol.name().equalsIgnoreCase(biome.toString())) {
                Material mat = Material.getMaterial(symbol.getMaterial());
                if (mat == null)
                    mat = Material.GRASS_BLOCK;
                return mat;
            }
        }
        return Material.GRASS_BLOCK;
    }

    // Teleports a player to a home, delayed if a teleport delay is configured
    public void teleportPlayer(Player p, Home home) {
        // A player already waiting on a delayed teleport gets the in-progress message instead of a
        // second task.
        if (!tp.contains(p.getUniqueId())) {
            // The delay is skipped when it is zero or when the player holds the cooldown bypass
            // permission.
            if (settingsUtil.teleport_delay > 0 && !p.hasPermission("ultrasethome.cooldown.bypass")) {
                tp.add(p.getUniqueId());
                p.sendMessage(settingsUtil.prefix
                        + settingsUtil.delayed_teleport.replace("{seconds}", "" + settingsUtil.teleport_delay));
                // Delayed teleport
                tasks.put(p, Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> {
                    // If the player moved, onPlayerMove already removed them from tp, so the task
                    // does nothing except clear its own map entry.
                    if (tp.contains(p.getUniqueId())) {
                        tp.remove(p.getUniqueId());
                        Util.getServerName(p).whenComplete((t, ex) -> {
                            // Teleports locally when the player's current server name matches the
                            // home's, or when BungeeCord or MySQL is off; only with both on and a
                            // different or unknown server does it use the proxy route.
                            if ((t != null && home.getServerName() != null && home.getServerName().equalsIgnoreCase(t)) || (!settingsUtil.bungeeCord || !settingsUtil.mysql)) {
                                if (settingsUtil.support_essentialsx_command_back && essentialsx != null) {
                                    essentialsx.setLastLocation(p, p.getLocation());
                                }
                                tpPlayer(p, home.getLocation());
                            } else {
                                // BungeeCord teleportation
                                Util.isServerOnline(p, home.getServerName()).whenCompleteAsync((t2, ex1) -> {
                                    if (t2 != null && t2) {
                                        // The home is stored as pending first and the player is
                                        // sent only once the store succeeded, so the target
                                        // server's onJoin can find it.
                                        datamanager.setPendingAsync(p.getUniqueId(), home).thenAcceptAsync(bo -> {
                                            if (bo) {
                                                Util.sendPlayer(p, home.getServerName());
                                            }
                                        });
                                    } else {
                                        p.sendMessage(settingsUtil.prefix + settingsUtil.bungeecord_server_offline);
                                    }
                                });
                            }
                        });
                    }
                    // Always remove, because if they move the task is already removed
                    tasks.remove(p);
                }, ((settingsUtil.teleport_delay) * 20L)));
            } else {
                // The same local or proxy decision as in the delayed branch, run at once.
                Util.getServerName(p).whenComplete((t, ex) -> {
                    if ((t != null && home.getServerName() != null && home.getServerName().equalsIgnoreCase(t))
                            || (!settingsUtil.bungeeCord || !settingsUtil.mysql)) {
                        if (settingsUtil.support_essentialsx_command_back && essentialsx != null) {
                            essentialsx.setLastLocation(p, p.getLocation());
                        }
                        tpPlayer(p, home.getLocation());
                    } else {
                        // BungeeCord teleportation
                        Util.isServerOnline(p, home.getServerName()).whenCompleteAsync((t2, ex1) -> {
                            if (t2 != null && t2) {
                                datamanager.setPendingAsync(p.getUniqueId(), home).thenAcceptAsync(bo -> {
                                    if (bo) {
                                        Util.sendPlayer(p, home.getServerName());
                                    }
                                });
                            } else {
                                p.sendMessage(settingsUtil.prefix + settingsUtil.bungeecord_server_offline);
                            }
                        });
                    }
                });
            }
        } else {
            p.sendMessage(settingsUtil.prefix + settingsUtil.delayed_teleport_already_in_progress);
        }
    }

    private void tpPlayer(Player p, Location loc) {
        // Teleports player to location
        Bukkit.getScheduler().runTask(this, () -> {
            if (settingsUtil.teleport_particle) {
                p.getWorld().spawnParticle(Particle.WATER_SPLASH, p.getLocation(), 10, 1, 1, 1);
            }
            if (settingsUtil.teleport_sound)
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 10.0f, 1.0f);
            // Effects before this line play at the origin; the ones after use the new location, so
            // they play at the destination.
            p.teleport(loc);
            // Particle and sound again at the destination
            if (settingsUtil.teleport_particle) {
                p.getWorld().spawnParticle(Particle.WATER_SPLASH, p.getLocation(), 10, 1, 1, 1);
            }
            if (settingsUtil.teleport_sound)
                p.getWorld().playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 10.0f, 1.0f);
            p.sendMessage(settingsUtil.prefix + settingsUtil.home_teleported);
        });
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Only a change of block X or Z counts as movement; turning the head, jumping or moving
        // within the same block keeps the delayed teleport alive.
        if (e.getFrom().getBlockX() == e.getTo().getBlockX() && e.getFrom().getBlockZ() == e.getTo().getBlockZ()) {
            return;
        }

        Player p = e.getPlayer();
        if (tp.contains(p.getUniqueId()) && settingsUtil.teleport_delay_movement) {
            tp.remove(p.getUniqueId());
            p.sendMessage(settingsUtil.prefix + settingsUtil.delayed_teleport_cancel_movement);
            try {
                // Unboxing throws NullPointerException if the player has no task entry; the catch
                // lets the cleanup below still run.
                int task = tasks.get(p);
                Bukkit.getScheduler().cancelTask(task);
            } catch (NullPointerException e1) {
            }
            tasks.remove(p);

        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Only the proxy setup uses pending homes; the pending entry is read async and the
        // teleport happens only when its server name equals this server's name.
        if (settingsUtil.bungeeCord && settingsUtil.mysql) {
            datamanager.getPendingAsync(e.getPlayer().getUniqueId()).thenAcceptAsync(t -> {
                if (t != null) {
                    Util.getServerName(e.getPlayer()).whenComplete((t2, ex) -> {
                        if (t2 != null && t.getServerName().equalsIgnoreCase(t2)) {
                            tpPlayer(e.getPlayer(), t.getLocation());
                        }
                    });
                }
            });
        }
    }

    public EssentialsX getEssentialsXHook() {
        return essentialsx;
    }

    @EventHandler
    public void onPluginLoaded(PluginEnableEvent e) {
        // Catches hook plugins that enable after this plugin; those already enabled were handled
        // at the end of onEnable.
        manageHook(e.getPlugin());
    }

    private void manageHook(Plugin pl) {
        if (pl.isEnabled()) {
            if (pl.getName().equalsIgnoreCase("Essentials")) {
                essentialsx = new EssentialsX(this, pl);
            } else if (pl.getName().equalsIgnoreCase("floodgate")) {
                floodgate = true;
            } else if (pl.getName().equalsIgnoreCase("Geyser-Spigot")) {
                geyser = true;
                String version = pl.getDescription().getVersion();
                // Any Geyser version string containing "2.0" selects the older API entry point
                // used in isBedrockPlayer.
                if (version.contains("2.0")) {
                    geyserOldAPI = true;
                }
            }
        }
    }
}
