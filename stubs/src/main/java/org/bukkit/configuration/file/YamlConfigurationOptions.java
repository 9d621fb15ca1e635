// Stand-in for the Bukkit API: the header and copy-defaults options of a YAML configuration.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final YamlConfiguration configuration;
    private String header;
    private boolean copyDefaults;

    protected YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    public YamlConfiguration configuration() {
        return configuration;
    }

    public String header() {
        return header;
    }

    public YamlConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    /** When true, the defaults' keys and values count as the configuration's own and are saved with it. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
