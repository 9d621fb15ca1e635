// Stand-in for ACF's CommandCompletions: named completion sources for @CommandCompletion tokens.
package me.garvatra.ultrasethome.acf;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandCompletions {
    private final Map<String, AsyncCommandCompletionHandler> handlers = new HashMap<>();

    CommandCompletions() {
        registerAsyncCompletion("players", c -> Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList()));
        registerAsyncCompletion("range", c -> {
            // Needs both bounds, as in "1-10"; ACF also takes a single number as a range from 0.
            String[] bounds = c.getConfig().split("-", 2);
            return IntStream.rangeClosed(Integer.parseInt(bounds[0].trim()), Integer.parseInt(bounds[1].trim()))
                    .mapToObj(Integer::toString).collect(Collectors.toList());
        });
    }

    public void registerAsyncCompletion(String id, AsyncCommandCompletionHandler handler) {
        handlers.put(id.toLowerCase(Locale.ROOT), handler);
    }

    /** The values of one token: "@id", "@id:config" (none when id is not registered) or a literal. */
    Collection<String> complete(String token, CommandSender sender) {
        if (!token.startsWith("@")) {
            return List.of(token);
        }
        String[] idConfig = token.substring(1).split(":", 2);
        AsyncCommandCompletionHandler handler = handlers.get(idConfig[0].toLowerCase(Locale.ROOT));
        Collection<String> values = handler == null ? null
                : handler.getCompletions(new BukkitCommandCompletionContext(sender, idConfig.length > 1 ? idConfig[1] : null));
        return values == null ? List.of() : values;
    }

    @FunctionalInterface
    public interface AsyncCommandCompletionHandler {
        Collection<String> getCompletions(BukkitCommandCompletionContext context);
    }

    public static class BukkitCommandCompletionContext {
        private final CommandSender sender;
        private final String config;

        BukkitCommandCompletionContext(CommandSender sender, String config) {
            this.sender = sender;
            this.config = config;
        }

        /** The sender as a player, or null for the console. */
        public Player getPlayer() {
            return sender instanceof Player ? (Player) sender : null;
        }

        String getConfig() {
            return config;
        }
    }
}
