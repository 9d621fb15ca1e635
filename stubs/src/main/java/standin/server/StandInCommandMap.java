// Stand-in for a Minecraft server's command map: labels to commands, dispatch and tab completion.
package standin.server;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.*;

import org.bukkit.command.*;

public class StandInCommandMap implements CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        String label = command.getName().toLowerCase(Locale.ROOT).trim();
        // Unlike Bukkit, taken aliases stay in the command's alias list and command.register(this)
        // is not called.
        boolean registered = known.putIfAbsent(label, command) == null;
        known.put(prefix + ":" + label, command);
        for (String alias : command.getAliases()) {
            String a = alias.toLowerCase(Locale.ROOT).trim();
            known.putIfAbsent(a, command);
            known.put(prefix + ":" + a, command);
        }
        if (!registered) {
            command.setLabel(prefix + ":" + label);
        }
        return registered;
    }

    @Override
    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Map<String, Command> getKnownCommands() {
        return known;
    }

    /** Runs the command named by the first word; false if there is none. An exception is logged and the sender told. */
    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0) {
            return false;
        }
        Command target = getCommand(parts[0]);
        if (target == null) {
            return false;
        }
        try {
            // Bukkit passes the label lowercased and throws failures as CommandException; here it
            // stays as typed.
            target.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable ex) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + target, ex);
        }
        return true;
    }

    /** Command names for a line without a space, else the command's completions for the last argument; null if unknown. */
    @Override
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        int space = cmdLine.indexOf(' ');
        if (space < 0) {
            List<String> names = new ArrayList<>();
            // No permission check, and no "/" for players, unlike Bukkit.
            for (String label : known.keySet()) {
                if (label.startsWith(cmdLine.toLowerCase(Locale.ROOT))) {
                    names.add(label);
                }
            }
            names.sort(String.CASE_INSENSITIVE_ORDER);
            return names;
        }
        String label = cmdLine.substring(0, space);
        Command target = getCommand(label);
        if (target == null) {
            return null;
        }
        try {
            // Bukkit throws here instead of returning null.
            return target.tabComplete(sender, label, cmdLine.substring(space + 1).split(" ", -1));
        } catch (Throwable ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Exception when " + sender.getName() + " attempted to tab complete " + cmdLine, ex);
            return null;
        }
    }
}
