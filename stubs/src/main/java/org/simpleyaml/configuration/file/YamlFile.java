// Stand-in for Simple-YAML's YamlFile: a YAML file addressed by dotted paths, kept in the Bukkit stand-in's YamlConfiguration (comments are not kept).
package org.simpleyaml.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.simpleyaml.exceptions.InvalidConfigurationException;

public class YamlFile {
    private final File file;
    private final YamlConfiguration config = new YamlConfiguration();

    public YamlFile(File file) {
        this.file = file;
    }

    public boolean exists() {
        return file.exists();
    }

    public void loadWithComments() throws InvalidConfigurationException, IOException {
        try {
            config.load(file);
        } catch (org.bukkit.configuration.InvalidConfigurationException e) {
            throw new InvalidConfigurationException("Invalid YAML in " + file, e);
        }
    }

    /** Every path (dotted), sections included when deep; only the top-level keys otherwise. */
    public Set<String> getKeys(boolean deep) {
        return config.getKeys(deep);
    }

    public boolean isConfigurationSection(String path) {
        return config.isConfigurationSection(path);
    }

    public boolean contains(String path) {
        return config.contains(path);
    }

    public Object get(String path) {
        return config.get(path);
    }

    /** Sets a value, making the sections on the way; null removes the key. */
    public void set(String path, Object value) {
        config.set(path, value);
    }

    public void save() throws IOException {
        config.save(file);
    }

    public void deleteFile() throws IOException {
        Files.delete(file.toPath());
    }
}
