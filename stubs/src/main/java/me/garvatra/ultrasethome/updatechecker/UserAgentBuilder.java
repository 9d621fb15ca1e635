// Stand-in for the update checker's UserAgentBuilder: the User-Agent header sent with the version request.
package me.garvatra.ultrasethome.updatechecker;

import org.bukkit.plugin.Plugin;

public class UserAgentBuilder {
    private boolean pluginNameAndVersion;

    /** Adds "<plugin name>/<plugin version>" of the checking plug-in. */
    public UserAgentBuilder addPluginNameAndVersion() {
        pluginNameAndVersion = true;
        return this;
    }

    String build(Plugin plugin) {
        String java = "Java/" + System.getProperty("java.version");
        return pluginNameAndVersion ? plugin.getName() + "/" + plugin.getDescription().getVersion() + " " + java : java;
    }
}
