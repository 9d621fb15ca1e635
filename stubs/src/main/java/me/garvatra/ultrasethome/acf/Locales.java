// Stand-in for ACF's Locales: loading a YAML language file from the plug-in's data folder.
package me.garvatra.ultrasethome.acf;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Locales {
    private final Plugin plugin;

    Locales(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Reads the file to check that it parses; the stand-in keeps its own English messages. */
    public void loadYamlLanguageFile(String file, Locale locale) throws IOException, InvalidConfigurationException {
        new YamlConfiguration().load(new File(plugin.getDataFolder(), file));
    }
}
