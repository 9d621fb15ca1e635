/*
 * Starts test servers through ServerTestBase with a generated config that picks SQLite or MySQL,
 * drives players with commands, then opens its own JDBC connection to the same database to count
 * and read rows. A per-instance table prefix keeps this test's MySQL tables apart, and each test
 * stops its server and drops them afterwards.
 */
package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * BungeeCord + MySQL against the local MariaDB, the pending home's age, and the SQLite and
 * MySQL upserts keeping one row.
 */
class BungeeMySqlTest extends ServerTestBase {
    private static final List<String> NETWORK = List.of("lobby", "survival");
    /**
     * A fresh prefix per test instance, so the tables of different runs in the shared MySQL
     * database do not mix.
     */
    private final String prefix = "t" + Long.toString(System.nanoTime(), 36) + "_";
    /**
     * Set by config(); tells db() and dropTables which database the running server uses.
     */
    private boolean mysql;

    private String[] config(boolean useMysql) {
        mysql = useMysql;
        return new String[] {"Database:", "  SQLite: " + !useMysql, "  MySQL_only_for_bungee:", "    enabled: " + useMysql,
            "    host: \"127.0.0.1\"", "    port: 3306", "    username: \"ush\"", "    password: \"ush\"",
            "    database: \"ush\"", "    table_prefix: \"" + prefix + "\""};
    }

    private void bungee(String name) throws Exception {
        // spigot.yml with bungeecord enabled is written before each start.
        Files.writeString(runDir.resolve("spigot.yml"), "settings:\n  bungeecord: true\n");
        start(name, NETWORK, config(true));
    }

    /**
     * A new connection on each call, with the same credentials as config() or the Homes.db file
     * the plugin keeps in its data folder.
     */
    private Connection db() throws SQLException {
        return mysql ? DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/ush", "ush", "ush")
                : DriverManager.getConnection("jdbc:sqlite:" + runDir.resolve("plugins/UltraSetHome/Homes.db"));
    }

    /** The first column of the first row of the query, the player's UUID as its parameter (if any). */
    private long value(String sql) throws SQLException {
        // A "$" in the query becomes the prefix, so "$Pending" names this test's Pending table.
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql.replace("$", prefix))) {
            // Only one parameter is supported, and it is always Steve's UUID.
            if (sql.contains("?")) {
                ps.setString(1, player("Steve").getUniqueId().toString());
            }
            try (ResultSet rs = ps.executeQuery()) {
                // -1 when the query gives no row.
                return rs.next() ? rs.getLong(1) : -1;
            }
        }
    }

    /**
     * Polls once per tick for up to 100 ticks, since the plugin writes to the database
     * asynchronously; on timeout the message shows the last value read.
     */
    private void awaitValue(String sql, long expected) throws SQLException {
        for (int tick = 0; tick < 100; tick++) {
            if (value(sql) == expected) {
                return;
            }
            ticks(1);
        }
        fail(sql + " gave " + value(sql) + ", not " + expected);
    }

    @AfterEach
    void dropTables() throws Exception {
        stopServer();
        // Only MySQL tables are dropped, since they live in a shared database under this test's
        // prefix.
        if (mysql) {
            try (Connection c = db(); Statement s = c.createStatement()) {
                s.executeUpdate("DROP TABLE IF EXISTS " + prefix + "Homes, " + prefix + "Players, " + prefix + "Pending");
            }
        }
    }

    @Test
    void homeOnAnotherServerSendsThePlayerThere() throws Exception {
        // ConsoleLog collects console output so the transfer message can be awaited.
        try (ConsoleLog log = new ConsoleLog()) {
            bungee("lobby");
            run("join Steve", "tp Steve world 20 64 20");
            cmd("Steve", "sethome base", "successfully set a home");
            server.stop();
            // The survival server reads the same database, finds the home saved on lobby and must
            // send Steve there, leaving one Pending row behind.
            bungee("survival");
            run("join Steve", "cmd Steve home base");
            log.await(this, "Steve was sent to server lobby");
            assertEquals(1, value("SELECT COUNT(*) FROM $Pending WHERE uuid=?"));
            server.stop();
            // Rejoining lobby consumes the Pending row and teleports Steve to the saved x of 20.
            bungee("lobby");
            run("join Steve");
            awaitMessage("Steve", 0, "You have been teleported");
            assertEquals(20.0, player("Steve").getLocation().getX());
            assertEquals(0, value("SELECT COUNT(*) FROM $Pending"));
        }
    }

    @Test
    void pendingHomeOlderThanFiveSecondsIsRefused() throws Exception {
        bungee("lobby");
        run("join Steve", "tp Steve world 20 64 20");
        cmd("Steve", "sethome base", "successfully set a home");
        run("tp Steve world 50 64 50", "quit Steve");
        // A Pending row stamped 6000 ms in the past, beyond the five seconds the test name allows.
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement("INSERT INTO " + prefix + "Pending(uuid, id, time) VALUES(?, ?, ?)")) {
            ps.setString(1, player("Steve").getUniqueId().toString());
            ps.setLong(2, value("SELECT id FROM $Homes WHERE owner=?"));
            ps.setLong(3, System.currentTimeMillis() - 6000);
            ps.executeUpdate();
        }
        run("join Steve");
        // The stale row is still deleted; the ten extra ticks give any teleport time to happen
        // before checking that Steve stayed at x 50.
        awaitValue("SELECT COUNT(*) FROM $Pending", 0);
        ticks(10);
        assertFalse(player("Steve").getMessages().stream().anyMatch(m -> m.contains("teleported")));
        assertEquals(50.0, player("Steve").getLocation().getX());
    }

    /** Saving a home again (its last use on /home) and changing extra homes update the one row each. */
    @ParameterizedTest(name = "mysql={0}")
    @ValueSource(booleans = {false, true})
    void upsertsKeepOneRow(boolean useMysql) throws Exception {
        // Without a server name this start is not a BungeeCord one.
        start(config(useMysql));
        run("join Steve", "join Admin", "op Admin");
        cmd("Steve", "sethome base", "successfully set a home");
        ticks(2);
        cmd("Steve", "home base", "You have been teleported");
        // last_used must exceed id + 20, which holds only once the /home save has rewritten the
        // row.
        awaitValue("SELECT COUNT(*) FROM $Homes WHERE owner=? AND last_used > id + 20", 1);
        assertEquals(1, value("SELECT COUNT(*) FROM $Homes"));
        cmd("Admin", "homes add Steve 2", "Extra home successfully added");
        cmd("Admin", "homes add Steve 1", "Extra home successfully added");
        // Adding 2 and then 1 sums to 3, while set replaces the count with 5, still in one Players
        // row.
        assertEquals(3, value("SELECT extra_homes FROM $Players WHERE uuid=?"));
        cmd("Admin", "homes set Steve 5", "Extra home successfully set");
        assertEquals(5, value("SELECT extra_homes FROM $Players WHERE uuid=?"));
        assertEquals(1, value("SELECT COUNT(*) FROM $Players WHERE uuid=?"));
        assertEquals(value("SELECT id FROM $Homes WHERE owner=?"), value("SELECT primary_home FROM $Players WHERE uuid=?"));
    }
}
