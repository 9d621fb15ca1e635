// Stand-in for the Bukkit API: the server interface (implemented by standin.server.StandInServer).
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayerExact(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer[] getOfflinePlayers();

    World getWorld(String name);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Messenger getMessenger();

    CommandMap getCommandMap();

    ConsoleCommandSender getConsoleSender();

    Logger getLogger();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    Inventory createInventory(InventoryHolder owner, InventoryType type, String title);

    PlayerProfile createPlayerProfile(UUID uniqueId, String name);

    Spigot spigot();

    class Spigot {
        public YamlConfiguration getConfig() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
