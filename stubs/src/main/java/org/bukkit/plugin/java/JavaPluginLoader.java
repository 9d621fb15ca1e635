// Stand-in for the Bukkit API: creates plug-ins from their main class, enables and disables them.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.server.*;
import org.bukkit.plugin.*;

public final class JavaPluginLoader {
    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /** Instantiates the description's main class from the class loader and sets it up. */
    public Plugin loadPlugin(PluginDescriptionFile description, File dataFolder, File file, ClassLoader loader) throws ReflectiveOperationException {
        Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
        JavaPlugin plugin = main.getDeclaredConstructor().newInstance();
        plugin.init(server, description, dataFolder, file, loader);
        return plugin;
    }

    /** Calls onEnable (an exception is logged, the plug-in stays enabled), then fires PluginEnableEvent. */
    public void enablePlugin(Plugin plugin) {
        JavaPlugin p = (JavaPlugin) plugin;
        if (!p.isEnabled()) {
            p.getLogger().info("Enabling " + p.getDescription().getFullName());
            try {
                p.setEnabled(true);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + p.getDescription().getFullName(), ex);
            }
            server.getPluginManager().callEvent(new PluginEnableEvent(p));
        }
    }

    /** Fires PluginDisableEvent, then calls onDisable (an exception is logged). */
    public void disablePlugin(Plugin plugin) {
        JavaPlugin p = (JavaPlugin) plugin;
        if (p.isEnabled()) {
            p.getLogger().info("Disabling " + p.getDescription().getFullName());
            server.getPluginManager().callEvent(new PluginDisableEvent(p));
            try {
                p.setEnabled(false);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + p.getDescription().getFullName(), ex);
            }
        }
    }
}
