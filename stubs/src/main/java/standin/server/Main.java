// Stand-in for a Minecraft server's start: runs in a run folder and reads console lines from stdin until stop or end of input.
package standin.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public final class Main {
    private static final String USAGE = "usage: standin.server.Main [--dir RUN_FOLDER] [--server-name NAME] [--servers A,B,...] [--standins NAME,...]";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get("").toAbsolutePath();
        String name = "server";
        List<String> servers = new ArrayList<>();
        List<String> standins = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            if (value == null) {
                System.err.println(USAGE);
                System.exit(2);
            }
            switch (args[i++]) {
                case "--dir":
                    dir = Paths.get(value).toAbsolutePath();
                    break;
                case "--server-name":
                    name = value;
                    break;
                case "--servers":
                    servers = split(value);
                    break;
                case "--standins":
                    standins = split(value);
                    break;
                default:
                    System.err.println(USAGE);
                    System.exit(2);
            }
        }
        if (servers.isEmpty()) {
            servers.add(name);
        }
        StandInServer server = StandInServer.start(dir, name, servers, standins);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = in.readLine()) != null) {
            // A real server console has no comment lines; here blank lines and lines starting with
            // # are skipped before the echo and the dispatch.
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            server.out("> " + line);
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(out::add);
        return out;
    }
}
