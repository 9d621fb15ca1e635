// Stand-in for the Bukkit API: the server's command map (implemented by standin.server.StandInCommandMap).
package org.bukkit.command;

import java.util.*;

public interface CommandMap {
    /** Registers the command's name and aliases (lower-cased, also as "prefix:name"); false if the name was taken. */
    boolean register(String fallbackPrefix, Command command);

    Command getCommand(String name);

    /** The live map of labels to commands; removing entries unregisters them. */
    Map<String, Command> getKnownCommands();

    boolean dispatch(CommandSender sender, String commandLine);

    List<String> tabComplete(CommandSender sender, String cmdLine);
}
