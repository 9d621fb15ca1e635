// Stand-in for the EssentialsX plug-in: a user for every player who joined, homes seeded from the console.
package com.earth2me.essentials;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin implements IEssentials, Listener {
    private final UserMap userMap = new UserMap();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        Bukkit.getServer().getCommandMap().register("essentials", new Command("esshome") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                sender.sendMessage(seedHome(args));
                return true;
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        getUser(e.getPlayer());
    }

    @Override
    public User getUser(Player player) {
        return userMap.users.computeIfAbsent(player.getUniqueId(), uuid -> new User(this, uuid, player.getName()));
    }

    @Override
    public User getUser(UUID uuid) {
        // Only players who joined during this run have a user in this stub, so any other uuid
        // gives null; EssentialsX also finds users kept in its user data from earlier runs.
        return userMap.users.get(uuid);
    }

    @Override
    public UserMap getUserMap() {
        return userMap;
    }

    // esshome <player> <home> <world> <x> <y> <z>
    private String seedHome(String[] args) {
        if (args.length != 6) {
            return "Usage: esshome <player> <home> <world> <x> <y> <z>";
        }
        User user = userMap.users.values().stream().filter(u -> u.getName().equalsIgnoreCase(args[0])).findFirst().orElse(null);
        if (user == null) {
            return "No Essentials user named " + args[0] + " (the player must have joined).";
        }
        World world = Bukkit.getWorld(args[2]);
        if (world == null) {
            return "No world named " + args[2] + ".";
        }
        try {
            user.setHome(args[1], new Location(world, Double.parseDouble(args[3]), Double.parseDouble(args[4]), Double.parseDouble(args[5])));
        } catch (NumberFormatException e) {
            return "Usage: esshome <player> <home> <world> <x> <y> <z>";
        }
        return "Home " + args[1] + " of " + user.getName() + " set.";
    }
}
