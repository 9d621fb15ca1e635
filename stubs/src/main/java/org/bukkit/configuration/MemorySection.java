// Stand-in for the Bukkit API: a configuration section kept in a map; values missing here come from the root's defaults.
package org.bukkit.configuration;

import java.util.*;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String path;

    protected MemorySection() {
        // Unlike Bukkit, which throws IllegalStateException when a root section is not a
        // Configuration, this stub lets any subclass build a root.
        this(null, "");
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        this.parent = (MemorySection) parent;
        this.path = path;
    }

    /** Whether the defaults' keys and values count as this configuration's own (asked of the root). */
    protected boolean copiesDefaults() {
        // This gives false unless a subclass overrides it, while Bukkit takes the setting from the
        // root's options().copyDefaults().
        return false;
    }

    private MemorySection root() {
        return parent == null ? this : parent.root();
    }

    private Configuration defaults() {
        return root() instanceof Configuration c ? c.getDefaults() : null;
    }

    private String full(String key) {
        String current = getCurrentPath();
        return current.isEmpty() ? key : current + "." + key;
    }

    protected Object getDefault(String path) {
        Configuration d = defaults();
        return d == null ? null : d.get(full(path));
    }

    @Override
    public String getCurrentPath() {
        return parent == null ? "" : parent.full(path);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        Configuration d = root().copiesDefaults() ? defaults() : null;
        ConfigurationSection def = d == null || parent == null ? d : d.getConfigurationSection(getCurrentPath());
        if (def != null) {
            out.putAll(def.getValues(deep));
        }
        collect(out, this, "", deep);
        return out;
    }

    private static void collect(Map<String, Object> out, MemorySection section, String prefix, boolean deep) {
        section.map.forEach((key, value) -> {
            out.put(prefix + key, value);
            if (deep && value instanceof MemorySection s) {
                collect(out, s, prefix + key + ".", true);
            }
        });
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return root().copiesDefaults() ? contains(path) : get(path, null) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        int i = path.indexOf('.');
        Object v = map.get(i < 0 ? path : path.substring(0, i));
        if (i < 0) {
            return v == null ? def : v;
        }
        return v instanceof MemorySection s ? s.get(path.substring(i + 1), def) : def;
    }

    /** Sets the value at the path, creating sections on the way; null removes it. */
    @Override
    public void set(String path, Object value) {
        int i = path.indexOf('.');
        if (i < 0) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value);
            }
            return;
        }
        String key = path.substring(0, i);
        if (!(map.get(key) instanceof MemorySection) && value != null) {
            map.put(key, new MemorySection(this, key));
        }
        if (map.get(key) instanceof MemorySection s) {
            s.set(path.substring(i + 1), value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int i = path.indexOf('.');
        if (i >= 0) {
            String key = path.substring(0, i);
            ConfigurationSection s = get(key, null) instanceof ConfigurationSection c ? c : createSection(key);
            return s.createSection(path.substring(i + 1));
        }
        MemorySection created = new MemorySection(this, path);
        map.put(path, created);
        return created;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def == null ? null : def.toString());
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, def);
        // Lists, sections and other objects give def here, while Bukkit returns toString() of any
        // non-null value.
        return v instanceof String || v instanceof Number || v instanceof Boolean ? v.toString() : def;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, getDefault(path) instanceof Boolean b && b);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, getDefault(path) instanceof List<?> l ? l : null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return get(path, def) instanceof List<?> l ? l : def;
    }

    /** The list's strings and plain values as strings; an empty list if there is none. */
    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean) {
                    out.add(o.toString());
                }
            }
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        if (get(path, null) instanceof ConfigurationSection s) {
            return s;
        }
        // When this section holds a non-section value at the path, this stub still turns to the
        // defaults and may replace that value with a new section, while Bukkit returns null.
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }
}
