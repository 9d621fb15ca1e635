// Stand-in for the WorldGuard plug-in: wraps players and takes region definitions and flag values from the console.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private static final String USAGE = "Usage: rg define <id> <world> <x1> <y1> <z1> <x2> <y2> <z2> | rg flag <id> <flag> <allow|deny>";
    private static WorldGuardPlugin inst;

    public WorldGuardPlugin() {
        inst = this;
        WorldGuard.reset();
    }

    public static WorldGuardPlugin inst() {
        return inst;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player);
    }

    @Override
    public void onEnable() {
        Bukkit.getServer().getCommandMap().register("worldguard", new Command("rg") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                // Any sender may run it; WorldGuard checks a permission for each region
                // subcommand.
                sender.sendMessage(region(args));
                return true;
            }
        });
    }

    private String region(String[] args) {
        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        // Takes a world and two corner points, where WorldGuard's /rg define takes the sender's
        // WorldEdit selection.
        if (args.length == 9 && args[0].equalsIgnoreCase("define")) {
            int[] c = new int[6];
            try {
                for (int i = 0; i < 6; i++) {
                    c[i] = Integer.parseInt(args[i + 3]);
                }
            } catch (NumberFormatException e) {
                return USAGE;
            }
            // An existing id is replaced; WorldGuard refuses a taken id.
            container.addRegion(new ProtectedRegion(args[1], args[2], c));
            return "Region " + args[1] + " defined in " + args[2] + ".";
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("flag")) {
            ProtectedRegion region = container.getRegion(args[1]);
            StateFlag flag = WorldGuard.getInstance().getFlagRegistry().get(args[2]);
            if (region == null) {
                return "No region named " + args[1] + ".";
            }
            if (flag == null) {
                return "No flag named " + args[2] + ".";
            }
            if (!args[3].equalsIgnoreCase("allow") && !args[3].equalsIgnoreCase("deny")) {
                return USAGE;
            }
            region.setFlag(flag, StateFlag.State.valueOf(args[3].toUpperCase(Locale.ROOT)));
            return "Region " + region.getId() + ": flag " + flag.getName() + " set to " + args[3].toLowerCase(Locale.ROOT) + ".";
        }
        return USAGE;
    }
}
