// Stand-in for the Bukkit API: the base class of plug-ins; set up by JavaPluginLoader after construction.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    private boolean isEnabled;
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private ClassLoader classLoader;
    private File configFile;
    private FileConfiguration newConfig;
    private Logger logger;

    /**
     * Empty in this stub; Bukkit's constructor throws IllegalStateException when the class was not
     * loaded by its plug-in class loader.
     */
    public JavaPlugin() {
    }

    final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.classLoader = classLoader;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = new PluginLogger(this);
    }

    /** Marks the plug-in enabled or disabled and calls onEnable or onDisable. */
    final void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    /** Reads config.yml of the data folder, with the jar's config.yml as defaults. */
    @Override
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Copies a resource of the plug-in into its data folder; an existing file is only overwritten with replace. */
    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
        }
        File outFile = new File(dataFolder, resourcePath);
        outFile.getParentFile().mkdirs();
        try (InputStream stream = in) {
            if (!outFile.exists() || replace) {
                Files.copy(stream, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because "
                        + outFile.getName() + " already exists.");
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    @Override
    public InputStream getResource(String filename) {
        // A null filename is not checked here; Bukkit's getResource rejects it with
        // IllegalArgumentException.
        try {
            URL url = classLoader.getResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
