// Stand-in for the Bukkit API: a command in the command map.
package org.bukkit.command;

import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private String label;
    private List<String> aliases;

    protected Command(String name) {
        this(name, "", "/" + name, new ArrayList<>());
    }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        // The description and usageMessage arguments are dropped here, while Bukkit keeps them for
        // the command's help and usage.
        this.name = name;
        this.label = name;
        this.aliases = aliases == null ? new ArrayList<>() : aliases;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** By default the names of the online players that start with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
        List<String> names = new ArrayList<>();
        if (args.length == 0) {
            return names;
        }
        String last = args[args.length - 1];
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getName().regionMatches(true, 0, last, 0, last.length())) {
                names.add(p.getName());
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean setLabel(String label) {
        // This stub always takes the label and answers true, while Bukkit answers false and keeps
        // the old label once the command is registered.
        this.label = label;
        return true;
    }

    public List<String> getAliases() {
        return aliases;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }
}
