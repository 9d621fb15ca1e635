// Stand-in for Geyser's API: a connection for each online player named like a Bedrock player (leading ".").
package org.geysermc.geyser.api;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.geysermc.api.connection.Connection;

public class GeyserApi {
    private static final GeyserApi API = new GeyserApi();

    public static GeyserApi api() {
        return API;
    }

    public Connection connectionByUuid(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        return player != null && player.getName().startsWith(".") ? new Connection(uuid) : null;
    }
}
