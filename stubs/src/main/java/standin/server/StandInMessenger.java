// Stand-in for a Minecraft server's plug-in message channels; incoming messages go to the channel's listeners.
package standin.server;

import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.*;

public class StandInMessenger implements Messenger {
    private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();
    private final List<PluginMessageListenerRegistration> incoming = new CopyOnWriteArrayList<>();

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Unlike Bukkit's messenger, the channel name is not validated, so invalid or reserved
        // names are accepted.
        outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet()).add(channel);
    }

    @Override
    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        Set<String> channels = outgoing.get(plugin);
        return channels != null && channels.contains(channel);
    }

    @Override
    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(plugin, channel, listener);
        // A duplicate registration is simply added again, where Bukkit rejects an identical one
        // with IllegalArgumentException.
        incoming.add(registration);
        return registration;
    }

    @Override
    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.getPlugin() == plugin);
    }

    /** Hands a message that arrived through the player to every listener of the channel. */
    void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (PluginMessageListenerRegistration r : incoming) {
            if (r.getChannel().equals(channel)) {
                try {
                    r.getListener().onPluginMessageReceived(channel, source, message.clone());
                } catch (Throwable t) {
                    r.getPlugin().getLogger().log(Level.WARNING, "Could not pass incoming plugin message to " + r.getPlugin(), t);
                }
            }
        }
    }
}
