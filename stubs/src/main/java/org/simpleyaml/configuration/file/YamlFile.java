// Stand-in for Simple-YAML's YamlFile: a YAML file read and written with SnakeYAML, addressed by dotted paths (comments are not kept).
package org.simpleyaml.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.simpleyaml.exceptions.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlFile {
    private final File file;
    private Map<String, Object> root = new LinkedHashMap<>();

    public YamlFile(File file) {
        this.file = file;
    }

    public boolean exists() {
        return file.exists();
    }

    public void loadWithComments() throws InvalidConfigurationException, IOException {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        Object data;
        try {
            data = new Yaml(new SafeConstructor(new LoaderOptions())).load(text);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML in " + file, e);
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException("Top level of " + file + " is not a map");
        }
        root = data == null ? new LinkedHashMap<>() : section((Map<?, ?>) data);
    }

    /** Every path (dotted), sections included when deep; only the top-level keys otherwise. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(root, "", deep, keys);
        return keys;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    public boolean contains(String path) {
        Map<String, Object> parent = parent(path, false);
        return parent != null && parent.containsKey(last(path));
    }

    public Object get(String path) {
        Map<String, Object> parent = parent(path, false);
        return parent == null ? null : parent.get(last(path));
    }

    /** Sets a value, making the sections on the way; null removes the key. */
    public void set(String path, Object value) {
        Map<String, Object> parent = parent(path, value != null);
        if (parent == null) {
            return;
        }
        if (value == null) {
            parent.remove(last(path));
        } else {
            parent.put(last(path), value instanceof Map ? section((Map<?, ?>) value) : value);
        }
    }

    public void save() throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setSplitLines(false);
        String text = root.isEmpty() ? "" : new Yaml(options).dump(root);
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }

    public void deleteFile() throws IOException {
        Files.delete(file.toPath());
    }

    private static void collect(Map<String, Object> map, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String path = prefix + e.getKey();
            keys.add(path);
            if (deep && e.getValue() instanceof Map) {
                collect(cast(e.getValue()), path + ".", true, keys);
            }
        }
    }

    /** The section holding the last part of path, or null when a part is missing (or not a section). */
    private Map<String, Object> parent(String path, boolean create) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                if (!create) {
                    return null;
                }
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = cast(next);
        }
        return map;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /** A deep copy of the maps, with String keys. */
    private static Map<String, Object> section(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? section((Map<?, ?>) e.getValue()) : e.getValue());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }
}
