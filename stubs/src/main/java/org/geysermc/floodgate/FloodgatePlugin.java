// Stand-in for the floodgate plug-in; its API is org.geysermc.floodgate.api.FloodgateApi.
package org.geysermc.floodgate;

import org.bukkit.plugin.java.JavaPlugin;

public class FloodgatePlugin extends JavaPlugin {
}
