/*
 * Drives the plug-in through a running test server by typing console and player commands, then
 * checks the replies players get and where they end up. Each test starts a fresh server in its own
 * run directory and joins Steve. Every cmd step waits for its expected reply before the next line
 * is typed, so asynchronous saves finish in that order. editConfig rewrites the config.yml that
 * the plug-in wrote on its first start, and the change only counts after ultrasethomereload. lore
 * reads the item text of Steve's overview screen.
 */
package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

/** /removehome, reload, Essentials import, tab completion, ush-commands flag, homes over the limit. */
class HomeCommandsTest extends ServerTestBase {

    /**
     * Needs start() to have run so that the file exists. The assertion makes the test fail loudly
     * if the default text changes, instead of the replace silently doing nothing.
     */
    private void editConfig(String from, String to) throws IOException {
        Path conf = runDir.resolve("plugins/UltraSetHome/config.yml");
        String text = Files.readString(conf);
        assertTrue(text.contains(from), text);
        Files.writeString(conf, text.replace(from, to));
    }

    /**
     * Waits for Steve's Overview screen, then joins the lore lines with "|" and strips colour
     * codes so that contains checks ignore formatting.
     */
    private String lore(int slot) {
        return ChatColor.stripColor(String.join("|", awaitScreen("Steve", "Overview").getTopInventory().getItem(slot).getItemMeta().getLore()));
    }

    @Test
    void removeHomeDeletesIt() throws Exception {
        start();
        run("join Steve");
        cmd("Steve", "sethome base", "successfully set a home");
        cmd("Steve", "removehome base", "Home has been deleted");
        // The second removal gets the not-found reply, which shows that the first one really
        // deleted the home.
        cmd("Steve", "removehome base", "You don't have a home with that name");
        cmd("Steve", "home", "You don't have a home.");
    }

    @Test
    void reloadTakesTheEditedConfigForAdminsOnly() throws Exception {
        start();
        run("join Steve");
        cmd("Steve", "sethome one", "successfully set a home");
        // The plug-in keeps the limit of 54 it loaded at start, so "two" still succeeds after this
        // edit. Only the reload by an op applies limit 1, and Steve already holds two homes by
        // then.
        editConfig("home_limit: 54", "home_limit: 1");
        cmd("Steve", "ultrasethomereload", "You don't have permission");
        cmd("Steve", "sethome two", "successfully set a home");
        run("op Steve");
        cmd("Steve", "ultrasethomereload", "Config reloaded.");
        cmd("Steve", "sethome three", "You have reached the limit.");
    }

    @Test
    void importsEssentialsHomesNotYetThere() throws Exception {
        start();
        run("join Steve", "op Steve");
        cmd("Steve", "sethome farm", "successfully set a home");
        // Only "mine" is new, so the import count is 1; "farm" already exists and keeps Steve's
        // own location near spawn instead of Essentials' x 30.
        run("console esshome Steve farm world 30 64 30", "console esshome Steve mine world 10 70 -10");
        cmd("Steve", "importhomes essentials", "You successfully imported 1 homes from Essentials.");
        cmd("Steve", "home mine", "You have been teleported");
        assertEquals(-10.0, player("Steve").getLocation().getZ());
        cmd("Steve", "home farm", "You have been teleported");
        assertTrue(player("Steve").getLocation().getX() < 1);
    }

    @Test
    void tabCompletesOwnHomeNames() throws Exception {
        start();
        run("join Steve");
        cmd("Steve", "sethome alpha", "successfully set a home");
        cmd("Steve", "sethome beta", "successfully set a home");
        // The whole line including the newline must match, so only "alpha" may be offered for the
        // prefix "a", not "beta".
        assertTrue(run("tab Steve home a").contains("[Steve] tab: alpha\n"));
    }

    @Test
    void commandsRefusedWhereTheRegionDeniesThem() throws Exception {
        start();
        // The region spans x and z from -5 to 5, so the spot where Steve joins lies inside it;
        // denying ush-commands refuses both /sethome and /home there.
        run("join Steve", "console rg define spawn world -5 0 -5 5 255 5", "console rg flag spawn ush-commands deny");
        cmd("Steve", "sethome base", "You can`t use UltraSetHome here.");
        run("tp Steve world 50 64 50");
        cmd("Steve", "sethome base", "successfully set a home");
        run("tp Steve world 0 64 0");
        cmd("Steve", "home base", "You can`t use UltraSetHome here.");
    }

    @Test
    void homesOverALoweredLimitAreDeactivated() throws Exception {
        // These lines are written to config.yml before the plug-in first starts.
        start("deactivate_homes_over_limit: true", "home_limit: 2");
        run("join Steve");
        cmd("Steve", "sethome first", "successfully set a home");
        cmd("Steve", "sethome second", "successfully set a home");
        editConfig("home_limit: 2", "home_limit: 1");
        run("console ultrasethomereload");
        run("cmd Steve homes");
        // After reloading with limit 1, the first home stays active and the second is marked
        // deactivated in its lore and refused by /home.
        assertFalse(lore(0).contains("deactivated"));
        assertTrue(lore(1).contains("deactivated"));
        run("close Steve");
        cmd("Steve", "home second", "This home is deactivated!");
    }

    /** The lowest ids stay enabled (not the first names), and extra homes raise the limit. */
    @Test
    void deactivationFollowsIdOrderAndExtraHomes() throws Exception {
        start("deactivate_homes_over_limit: true", "home_limit: 3");
        run("join Steve", "join Admin", "op Admin");
        // Homes are created as c, b, a, so their ids rise in that order while their names run the
        // other way.
        cmd("Steve", "sethome c", "successfully set a home");
        cmd("Steve", "sethome b", "successfully set a home");
        cmd("Steve", "sethome a", "successfully set a home");
        editConfig("home_limit: 3", "home_limit: 1");
        run("console ultrasethomereload");
        // With limit 1 only c, the lowest id, stays enabled.
        cmd("Steve", "home b", "This home is deactivated!");
        // One extra home allows two, so b (the second id) comes back while a stays deactivated.
        cmd("Admin", "homes add Steve 1", "Extra home successfully added");
        cmd("Steve", "home b", "You have been teleported");
        cmd("Steve", "home a", "This home is deactivated!");
        cmd("Steve", "home c", "You have been teleported");
    }
}
