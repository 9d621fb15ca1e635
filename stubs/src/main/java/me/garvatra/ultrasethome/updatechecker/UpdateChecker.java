// Stand-in for the update checker: asks the source for the latest version, logs the outcome, tells ops/permission holders on join.
package me.garvatra.ultrasethome.updatechecker;

import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class UpdateChecker {
    private final JavaPlugin plugin;
    private final UpdateCheckSource source;
    private final String resourceId;
    private String downloadLink;
    private String changelogLink;
    private boolean notifyOps;
    private String notifyPermission;
    private UserAgentBuilder userAgent = new UserAgentBuilder();
    private volatile String latestVersion;
    private boolean listening;

    public UpdateChecker(JavaPlugin plugin, UpdateCheckSource source, String resourceId) {
        this.plugin = plugin;
        this.source = source;
        this.resourceId = resourceId;
    }

    public UpdateChecker setDownloadLink(String link) {
        this.downloadLink = link;
        return this;
    }

    public UpdateChecker setChangelogLink(int resourceId) {
        this.changelogLink = "https://www.spigotmc.org/resources/" + resourceId + "/updates";
        return this;
    }

    public UpdateChecker setNotifyOpsOnJoin(boolean notify) {
        this.notifyOps = notify;
        return this;
    }

    public UpdateChecker setNotifyByPermissionOnJoin(String permission) {
        this.notifyPermission = permission;
        return this;
    }

    public UpdateChecker setUserAgent(UserAgentBuilder userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** Repeats the check every given hours (72000 ticks an hour), first after one period. */
    public UpdateChecker checkEveryXHours(double hours) {
        long ticks = Math.max(1, (long) (hours * 72000));
        Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, this::checkNow, ticks, ticks);
        return this;
    }

    /** Asks for the latest version off the main thread (base URL: system property ush.updatecheck.url). */
    public UpdateChecker checkNow() {
        // Requests go only to the base URL read from this system property, and when it is unset
        // the stub makes no request and just logs a warning; the library itself asks the Spiget
        // service directly.
        String base = System.getProperty("ush.updatecheck.url");
        if (base == null || base.isBlank()) {
            plugin.getLogger().warning("Could not check for updates: no update-check URL is set (ush.updatecheck.url).");
            return this;
        }
        String url = source.url(base, resourceId);
        String agent = userAgent.build(plugin);
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpResponse<String> answer = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build().send(
                        HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).header("User-Agent", agent).build(),
                        HttpResponse.BodyHandlers.ofString());
                if (answer.statusCode() != 200) {
                    throw new IllegalStateException("HTTP " + answer.statusCode() + " from " + url);
                }
                // A JSON object is YAML too.
                Object json = new Yaml(new SafeConstructor(new LoaderOptions())).load(answer.body());
                Object name = json instanceof Map ? ((Map<?, ?>) json).get("name") : null;
                if (name == null) {
                    throw new IllegalStateException("no \"name\" in the answer from " + url);
                }
                Bukkit.getScheduler().runTask(plugin, () -> done(name.toString()));
            } catch (Exception e) {
                plugin.getLogger().warning("Could not check for updates: " + e);
            }
        });
        return this;
    }

    private void done(String latest) {
        String current = plugin.getDescription().getVersion();
        int cmp = compare(latest, current);
        if (cmp == Integer.MIN_VALUE) {
            plugin.getLogger().warning("Could not check for updates: cannot compare versions " + latest + " and " + current + ".");
        } else if (cmp > 0) {
            latestVersion = latest;
            plugin.getLogger().info(message());
            if (!listening && (notifyOps || notifyPermission != null)) {
                listening = true;
                plugin.getServer().getPluginManager().registerEvents(new JoinListener(), plugin);
            }
        } else {
            latestVersion = null;
            plugin.getLogger().info("You are running the latest version of " + plugin.getName() + " (" + current + ").");
        }
    }

    private String message() {
        return "There is a new version of " + plugin.getName() + " available: " + latestVersion + " (you are running "
                + plugin.getDescription().getVersion() + "). Download: " + downloadLink
                + (changelogLink != null ? " Changelog: " + changelogLink : "");
    }

    /** Compares the numeric parts ("1.10" > "1.9"); Integer.MIN_VALUE when either has none. */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("^\\D+|\\D+$", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+|\\D+$", "").split("\\D+");
        if (x[0].isEmpty() || y[0].isEmpty()) {
            return Integer.MIN_VALUE;
        }
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = new BigInteger(i < x.length ? x[i] : "0").compareTo(new BigInteger(i < y.length ? y[i] : "0"));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public class JoinListener implements Listener {
        @EventHandler
        public void onJoin(PlayerJoinEvent event) {
            Player p = event.getPlayer();
            if (latestVersion != null && ((notifyOps && p.isOp()) || (notifyPermission != null && p.hasPermission(notifyPermission)))) {
                p.sendMessage(message());
            }
        }
    }
}
