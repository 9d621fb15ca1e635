// Stand-in for the Bukkit API: a configuration in YAML, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfigurationOptions options;

    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions(this);
        }
        return options;
    }

    @Override
    protected boolean copiesDefaults() {
        return options().copyDefaults();
    }

    @Override
    public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        o.setSplitLines(false);
        // Values that implement ConfigurationSerializable go to SnakeYAML as they are in this
        // stub, unlike Bukkit, which writes each as a map whose "==" key holds its alias.
        String dump = new Yaml(o).dump(plain(this));
        if (dump.equals("{}\n")) {
            dump = "";
        }
        StringBuilder header = new StringBuilder();
        if (options().header() != null) {
            for (String line : options().header().split("\n", -1)) {
                header.append("# ").append(line).append('\n');
            }
            header.append('\n');
        }
        return header + dump;
    }

    /** Sections become plain maps. */
    private static Object plain(Object v) {
        if (v instanceof ConfigurationSection) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((ConfigurationSection) v).getValues(false).forEach((k, x) -> m.put(k, plain(x)));
            return m;
        }
        return v;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input != null && !(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        map.clear();
        if (input != null) {
            fill(this, (Map<?, ?>) input);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> input) {
        for (Map.Entry<?, ?> e : input.entrySet()) {
            // Every nested map becomes a section here, even one with a "==" key, which Bukkit
            // turns back into the registered serializable object.
            if (e.getValue() instanceof Map) {
                fill(section.createSection(String.valueOf(e.getKey())), (Map<?, ?>) e.getValue());
            } else {
                section.set(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    /** The file's configuration; an empty one if the file is missing or cannot be read (which is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ex) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
