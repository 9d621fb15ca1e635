// Stand-in for the Bukkit API: the contents of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;

import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> depend;
    private final List<String> softDepend;

    /** Reads name, main, version, depend and softdepend; name and main are required. */
    public PluginDescriptionFile(InputStream stream) {
        Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) o;
        if (map.get("name") == null || map.get("main") == null) {
            // Bukkit throws InvalidDescriptionException instead.
            throw new IllegalArgumentException("plugin.yml needs name and main");
        }
        name = map.get("name").toString().replace(' ', '_');
        main = map.get("main").toString();
        // A missing version gives "null" here; Bukkit rejects it.
        version = String.valueOf(map.get("version"));
        depend = list(map.get("depend"));
        softDepend = list(map.get("softdepend"));
    }

    /**
     * Accepts a single value and keeps spaces; Bukkit needs a list and turns spaces into _.
     */
    private static List<String> list(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List) {
            ((List<?>) o).forEach(x -> out.add(x.toString()));
        } else if (o != null) {
            out.add(o.toString());
        }
        return out;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }
}
