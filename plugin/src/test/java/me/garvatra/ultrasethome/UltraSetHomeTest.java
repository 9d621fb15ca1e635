/*
 * Runs the plug-in's main features end to end: start-up with config merging, /sethome storage,
 * /home, the overview and settings screens, and the admin commands. Besides player messages, it
 * reads the plug-in's SQLite file directly through sql and the open screen's items through item,
 * so it checks both the stored state and what players see. The click and openSettings helpers send
 * an inventory click and then wait for the next screen's title, because screens open after
 * asynchronous loads. said records the current message count so that awaitMessage only matches
 * replies that arrive later.
 */
package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringJoiner;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** Enable, /sethome, /home, the overview and settings screens and the admin commands, each once through the plug-in as the server runs it. */
class UltraSetHomeTest extends ServerTestBase {

    /** Rows of the plug-in's SQLite file, columns joined by ",", rows by ";". */
    String sql(String query, Object... params) throws SQLException {
        // Each call opens its own JDBC connection to the plug-in's database file and closes it
        // through try-with-resources.
        Path db = runDir.resolve("plugins/UltraSetHome/Homes.db");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); PreparedStatement st = c.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) {
                // Parameters bind in order to the "?" placeholders, which JDBC numbers from 1.
                st.setObject(i + 1, params[i]);
            }
            StringJoiner rows = new StringJoiner(";");
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    StringJoiner row = new StringJoiner(",");
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        // An SQL NULL comes back as null, which StringJoiner adds as the text
                        // "null".
                        row.add(rs.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
            // No rows give an empty string; the extra-homes test relies on this to see that the
            // player's row is gone.
            return rows.toString();
        }
    }

    /** Type, name, glow and lore of a slot of the open screen. */
    String item(String name, int slot) {
        ItemStack item = player(name).getOpenInventory().getTopInventory().getItem(slot);
        ItemMeta meta = item.getItemMeta();
        // Gives text such as "GRASS_BLOCK base glowing [Left click to teleport!, ...]": the
        // material, the display name, "glowing" when the item carries any enchantment, then the
        // lore list in List.toString form, all with colours stripped.
        return ChatColor.stripColor(item.getType() + " " + meta.getDisplayName() + (meta.hasEnchants() ? " glowing " : " ") + meta.getLore());
    }

    String uuid(String name) {
        return player(name).getUniqueId().toString();
    }

    void click(String name, int slot, String button, String nextTitle) {
        // button is a word such as "left" or "right"; the wait matches any screen whose title
        // contains nextTitle.
        run("click " + name + " " + slot + " " + button);
        awaitScreen(name, nextTitle);
    }

    void openSettings(String name, int slot) {
        run("cmd " + name + " homes");
        awaitScreen(name, "Overview");
        // For Steve a right click on a home opens its settings, as its lore states.
        click(name, slot, "right", "Settings");
    }

    int said(String name) {
        return player(name).getMessages().size();
    }

    @Test
    void enableMergesOldConfigMakesTablesAndRegistersConfiguredNames() throws Exception {
        // The config holds a key that is not a default and renamed commands. After start, the set
        // values stay, the unknown key is dropped, the missing defaults are added and no
        // OLDconfig.yml is left behind.
        start("home_limit: 1", "old_setting: true", "Commands:", "  command_home: h", "  command_sethome: sh");
        Path dir = runDir.resolve("plugins/UltraSetHome");
        YamlConfiguration conf = YamlConfiguration.loadConfiguration(dir.resolve("config.yml").toFile());
        assertEquals(1, conf.getInt("home_limit"));
        assertEquals("h", conf.getString("Commands.command_home"));
        assertFalse(conf.contains("old_setting"));
        assertTrue(conf.contains("teleport_delay") && conf.contains("Messages.no_home"));
        assertFalse(Files.exists(dir.resolve("OLDconfig.yml")));
        // Exactly two tables exist, listed by name.
        assertEquals("Homes;Players", sql("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name"));
        run("join Steve");
        cmd("Steve", "sh base", "successfully set a home");
        cmd("Steve", "sh second", "You have reached the limit.");
        cmd("Steve", "h", "You have been teleported.");
        // Once the command is renamed to "h", the name "home" is not registered.
        cmd("Steve", "home", "Unknown command");
    }

    @Test
    void sethomeStoresTheHomeWithItsBiomeSymbolAsPrimary() throws Exception {
        start();
        run("join Steve", "biome world 0 0 DESERT");
        cmd("Steve", "sethome base", "successfully set a home");
        // A DESERT biome at the home's block gives the symbol CACTUS; x and z are stored as 0.5.
        assertEquals(uuid("Steve") + ",world,0.5,0.5,base,CACTUS", sql("SELECT owner, world, loc_x, loc_z, name, symbol FROM Homes"));
        // The first home becomes the primary one, so primary_home equals its id.
        assertEquals(sql("SELECT id FROM Homes"), sql("SELECT primary_home FROM Players WHERE uuid=?", uuid("Steve")));
    }

    @Test
    void homeTeleportsToThePrimaryOrANamedHome() throws Exception {
        start("support_essentialsx_command_back: true");
        run("join Steve");
        cmd("Steve", "home", "You don't have a home.");
        cmd("Steve", "sethome base", "successfully set a home");
        run("tp Steve world 20 64 20");
        cmd("Steve", "sethome far", "successfully set a home");
        // Without a name, /home goes to the primary home, "base" at x 0.5, not to the later "far".
        cmd("Steve", "home", "You have been teleported.");
        assertEquals(0.5, player("Steve").getLocation().getX());
        int before = said("Steve");
        // With support_essentialsx_command_back on, the location before the teleport is printed as
        // saved, which shows the earlier teleport to 0.5.
        runUntil("cmd Steve home far", "Saved last location of Steve: world 0.5 64.0 0.5");
        awaitMessage("Steve", before, "You have been teleported.");
        assertEquals(20, player("Steve").getLocation().getX());
        cmd("Steve", "home nowhere", "You don't have a home with that name.");
    }

    @Test
    void overviewShowsHomesAndInfoAndLeadsToTeleportOrSettings() throws Exception {
        start();
        run("join Steve", "join .Bob");
        cmd("Steve", "sethome base", "successfully set a home");
        run("tp Steve world 30 64 30", "cmd Steve homes");
        awaitScreen("Steve", "Overview");
        // The primary home glows; slot 31 shows the default limit of 54, so 53 homes are left.
        assertEquals("GRASS_BLOCK base glowing [Left click to teleport!, Right click to adjust!, ______________________, Your primary home.]",
                item("Steve", 0));
        assertEquals("NETHER_STAR Informations [total homes: 1, max. homes: 54, extra homes: 0, homes left: 53]", item("Steve", 31));
        int before = said("Steve");
        run("click Steve 0 left");
        awaitMessage("Steve", before, "You have been teleported.");
        assertEquals(0.5, player("Steve").getLocation().getX());
        openSettings("Steve", 0);

        cmd(".Bob", "sethome b", "successfully set a home");
        run("cmd .Bob homes");
        awaitScreen(".Bob", "Overview");
        // ".Bob" sees a single "Click to adjust!" action, so a left click opens Settings, whose
        // slot 11 offers the teleport.
        assertTrue(item(".Bob", 0).endsWith("[Click to adjust!, ______________________, Your primary home.]"));
        click(".Bob", 0, "left", "Settings");
        assertTrue(item(".Bob", 11).endsWith("[Click to teleport!, ______________________, Your primary home.]"));
    }

    @Test
    void overviewShowsTwentySevenHomesAPage() throws Exception {
        start();
        run("join Steve");
        for (int i = 0; i < 28; i++) {
            // Adds 28 homes straight through the data manager with ids 1000 to 1027, and join
            // waits for each save.
            plugin().getDataManager().addHomeAsync(1000 + i, player("Steve").getUniqueId(), null, player("Steve").getLocation(), "h" + i, Material.STONE).join();
        }
        run("cmd Steve homes");
        awaitScreen("Steve", "Overview");
        // The first page holds 27 homes in slots 0 to 26, so slot 27 is empty; slot 32 turns to
        // the page holding only h27, and slot 30 turns back.
        assertTrue(item("Steve", 26).startsWith("STONE h26 "));
        assertNull(player("Steve").getOpenInventory().getTopInventory().getItem(27));
        run("click Steve 32");
        assertTrue(item("Steve", 0).startsWith("STONE h27 "));
        assertNull(player("Steve").getOpenInventory().getTopInventory().getItem(1));
        run("click Steve 30");
        assertTrue(item("Steve", 0).startsWith("STONE h0 "));
    }

    @Test
    void settingsScreenChangesSymbolLocationPrimaryAndTeleportsAndDeletes() throws Exception {
        start();
        // The symbol picked at slot 0 of the symbol screen is stored as DIAMOND, the item given to
        // Steve here.
        run("join Steve", "give Steve DIAMOND");
        cmd("Steve", "sethome a", "successfully set a home");
        run("tp Steve world 20 64 20");
        cmd("Steve", "sethome b", "successfully set a home");
        String b = sql("SELECT id FROM Homes WHERE name='b'");

        // Home b has the second id, so it sits in overview slot 1.
        openSettings("Steve", 1);
        click("Steve", 13, "left", "Symbol change");
        int before = said("Steve");
        run("click Steve 0");
        awaitMessage("Steve", before, "Symbol successfully changed.");
        assertEquals("DIAMOND", sql("SELECT symbol FROM Homes WHERE id=?", b));

        openSettings("Steve", 1);
        before = said("Steve");
        run("click Steve 31");
        awaitMessage("Steve", before, "Changed your primary home.");
        assertEquals(b, sql("SELECT primary_home FROM Players"));

        // before is not reset, so later waits search every message since the primary change; each
        // expected text is new, so an earlier message can't match.
        run("console rg define spawn world -5 0 -5 5 255 5", "console rg flag spawn ush-create-homes deny", "tp Steve world 1 64 1");
        openSettings("Steve", 1);
        // Steve stands at (1, 64, 1) inside the region that denies creating homes, so moving b
        // there through slot 29 is refused; at x 40 it succeeds.
        run("click Steve 29");
        awaitMessage("Steve", before, "You can`t change the location of your home to this position.");
        run("move Steve 40 64 40", "click Steve 29");
        awaitMessage("Steve", before, "You have successfully changed the location of your home.");
        assertEquals("40", sql("SELECT CAST(loc_x AS INT) FROM Homes WHERE id=?", b));
        // Slot 11 teleports Steve to b, which is now at x 40.
        run("move Steve 60 64 60", "click Steve 11");
        awaitMessage("Steve", before, "You have been teleported.");
        assertEquals(40, player("Steve").getLocation().getX());

        openSettings("Steve", 1);
        // Slot 36 returns to the overview, and slot 33 opens the delete confirmation, where slot 6
        // cancels and slot 2 deletes, leaving only "a".
        click("Steve", 36, "left", "Overview");
        click("Steve", 1, "right", "Settings");
        click("Steve", 33, "left", "Delete home");
        click("Steve", 6, "left", "Overview");
        awaitMessage("Steve", before, "Delete was canceled.");
        click("Steve", 1, "right", "Settings");
        click("Steve", 33, "left", "Delete home");
        click("Steve", 2, "left", "Overview");
        awaitMessage("Steve", before, "Home has been deleted.");
        assertEquals("a", sql("SELECT name FROM Homes"));
    }

    @Test
    void adminViewsAndEditsAnotherPlayersHomes() throws Exception {
        start();
        run("join Steve", "join Admin", "op Admin");
        cmd("Steve", "sethome a", "successfully set a home");
        run("tp Steve world 20 64 20");
        cmd("Steve", "sethome b", "successfully set a home");
        run("cmd Admin homes Steve");
        awaitScreen("Admin", "Steve");
        assertTrue(item("Admin", 0).startsWith("GRASS_BLOCK a glowing"));
        assertTrue(item("Admin", 1).startsWith("GRASS_BLOCK b ["));
        assertTrue(item("Admin", 31).contains("total homes: 2, max. homes: 54, extra homes: 0, homes left: 52"));
        click("Admin", 1, "right", "Settings");
        int before = said("Admin");
        // The admin's change is stored on Steve's row even though the reply reads "your".
        run("click Admin 31");
        awaitMessage("Admin", before, "Changed your primary home.");
        assertEquals(uuid("Steve") + "," + sql("SELECT id FROM Homes WHERE name='b'"), sql("SELECT uuid, primary_home FROM Players"));

        run("quit Steve", "cmd Admin homes Steve");
        awaitScreen("Admin", "Steve");
        // With Steve offline, the maximum and the homes left show "player offline", while the
        // total still comes from the stored homes.
        assertTrue(item("Admin", 31).contains("total homes: 2, max. homes: player offline, extra homes: 0, homes left: player offline"));
    }

    @Test
    void extraHomesAreChangedFromAPlayerAndFromTheConsole() throws Exception {
        start();
        run("join Admin", "op Admin", "join Steve");
        cmd("Admin", "homes add Steve 2", "Extra home successfully added.");
        cmd("Admin", "homes info Steve", "Steve has actual 0 homes and is able to create 2 extra homes");
        // Removing 5 when Steve holds 2 leaves no Players row at all.
        runUntil("console homes remove Steve 5", "[Console] [UltraSetHome] Extra home successfully removed.");
        assertEquals("", sql("SELECT extra_homes FROM Players"));
        // Setting 3 creates the row again with that value.
        runUntil("console homes set Steve 3", "[Console] [UltraSetHome] Extra home successfully set.");
        assertEquals(uuid("Steve") + ",3", sql("SELECT uuid, extra_homes FROM Players"));
        runUntil("console homes info Steve", "Steve has actual 0 homes and is able to create 3 extra homes");
    }
}
