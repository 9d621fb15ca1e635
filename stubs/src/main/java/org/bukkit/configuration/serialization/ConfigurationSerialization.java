// Stand-in for the Bukkit API: the registry of configuration-serializable classes by alias.
package org.bukkit.configuration.serialization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationSerialization {
    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    protected ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        // Registers only the class name; Bukkit also registers any @SerializableAs alias.
        registerClass(clazz, clazz.getName());
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        ALIASES.put(alias, clazz);
    }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        return ALIASES.get(alias);
    }
}
