package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInPlayer;
import standin.server.StandInServer;

/**
 * Runs the plug-in inside the server stand-in, joined as the start joins it: plugin.yml read from
 * the class path, onLoad and onEnable called, then console lines typed.
 */
public abstract class ServerTestBase {

    public static final List<String> STANDINS = List.of("WorldGuard", "Essentials", "floodgate", "Geyser-Spigot");

    @TempDir
    public Path runDir;
    public StandInServer server;

    /** Starts the server with the stand-in plug-ins; config lines are written before the plug-in's first start. */
    public StandInServer start(String serverName, List<String> servers, String... config) throws IOException {
        if (config.length > 0) {
            Path conf = runDir.resolve("plugins/UltraSetHome/config.yml");
            Files.createDirectories(conf.getParent());
            Files.write(conf, List.of(config));
        }
        server = StandInServer.start(runDir, serverName, servers, STANDINS, List.of("plugin.yml"));
        return server;
    }

    public StandInServer start(String... config) throws IOException {
        return start("server", List.of("server"), config);
    }

    @AfterEach
    public void stopServer() throws InterruptedException {
        if (server != null && server.isRunning()) {
            server.stop();
        }
    }

    public String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(server.run(line));
        }
        return out.toString();
    }

    public StandInPlayer player(String name) {
        return server.player(name);
    }

    /** Types a command as the player and waits until a message containing the text reaches them. */
    public String cmd(String name, String commandLine, String expected) {
        int before = player(name).getMessages().size();
        run("cmd " + name + " " + commandLine);
        return awaitMessage(name, before, expected);
    }

    /** Waits up to 5 seconds of ticks for a message, sent after the first `from` messages, that contains the text. */
    public String awaitMessage(String name, int from, String expected) {
        for (int tick = 0; tick < 100; tick++) {
            List<String> messages = player(name).getMessages();
            for (int i = from; i < messages.size(); i++) {
                if (messages.get(i).contains(expected)) {
                    return messages.get(i);
                }
            }
            run("wait 1");
        }
        fail(name + " was not sent \"" + expected + "\"; got " + player(name).getMessages());
        return null;
    }

    /** Waits up to 5 seconds of ticks until the player has a screen open whose title contains the text. */
    public InventoryView awaitScreen(String name, String title) {
        for (int tick = 0; tick < 100; tick++) {
            InventoryView view = player(name).getOpenInventory();
            if (view.getTitle().contains(title)) {
                return view;
            }
            run("wait 1");
        }
        fail(name + " has no screen \"" + title + "\" open");
        return null;
    }

    /** Runs the line, then lets ticks pass (up to 5 seconds) until what the server printed contains the text. */
    public String runUntil(String line, String expected) {
        String out = run(line);
        for (int tick = 0; tick < 100 && !out.contains(expected); tick++) {
            out += run("wait 1");
        }
        if (!out.contains(expected)) {
            fail("\"" + expected + "\" was not printed after " + line + "; got " + out);
        }
        return out;
    }

    /** Lets the given ticks pass, so that async work and delayed tasks finish. */
    public void ticks(int n) {
        run("wait " + n);
    }

    public UltraSetHome plugin() {
        return UltraSetHome.getSetHome();
    }
}
