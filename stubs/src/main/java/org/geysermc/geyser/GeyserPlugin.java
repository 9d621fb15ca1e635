// Stand-in for the Geyser-Spigot plug-in; its API is org.geysermc.geyser.api.GeyserApi.
package org.geysermc.geyser;

import org.bukkit.plugin.java.JavaPlugin;

public class GeyserPlugin extends JavaPlugin {
}
