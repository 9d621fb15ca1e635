/*
 * Checks the refusals and limits behind /sethome, /home and the admin /homes subcommands, as
 * Steve, Admin and the console see them. The sethome helper sets each space-separated name in turn
 * and expects the same reply for each. The limit comes from home_limit plus extra homes added with
 * "homes add", or from ultrasethome.limit.N nodes when use_permissions is on. The last test traces
 * a delayed teleport through moves and ticks and reads Steve's x through the x helper.
 */
package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The rules and refusals that /sethome, /home and /homes rest on. */
class HomeRulesTest extends ServerTestBase {

    /**
     * Each name waits for its reply before the next is sent, so the home count grows one at a
     * time, for example "a b" ends with two homes.
     */
    void sethome(String names, String expected) {
        for (String name : names.split(" ")) {
            cmd("Steve", "sethome " + name, expected);
        }
    }

    double x() {
        return player("Steve").getLocation().getX();
    }

    @Test
    void sethomeRefusesInvalidNamesDuplicatesAndDeniedRegions() throws Exception {
        start();
        run("join Steve");
        // A hyphen is refused, while letters, an underscore and digits are accepted.
        sethome("bad-name", "This is not a valid name.");
        sethome("My_home2", "successfully set a home");
        sethome("My_home2", "There is already a home with that name.");
        run("console rg define spawn world -5 0 -5 5 255 5", "console rg flag spawn ush-create-homes deny");
        sethome("other", "You can`t set a home here.");
        // join blocks on the asynchronous count; 1 proves that none of the refused attempts stored
        // a home.
        assertEquals(1, plugin().getDataManager().getHomesCountAsync(player("Steve").getUniqueId()).join());
    }

    @Test
    void homesAdminCommandsRefuseBadInput() throws Exception {
        start();
        run("join Steve", "join Admin", "op Admin");
        cmd("Steve", "homes Admin", "You don't have permission to do this!");
        cmd("Steve", "homes set Steve 1", "You don't have permission to do this!");
        cmd("Admin", "homes bad-name", "This is not a valid name.");
        // "Nobody" never joined, so the lookup of their uuid fails.
        cmd("Admin", "homes Nobody", "error while fetching the uuid");
        cmd("Admin", "homes Steve", "This player does not have any homes.");
        cmd("Admin", "homes add Steve -1", "This is not a valid number.");
        cmd("Admin", "homes info bad-name", "This is not a valid name.");
        // Console replies are printed with a "[Console] [UltraSetHome]" prefix instead of being
        // sent as player messages, so runUntil reads the server output.
        runUntil("console homes remove Nobody 1", "[Console] [UltraSetHome] There was an error while fetching the uuid");
    }

    @Test
    void homeLimitFromTheConfigLeavesOutExtraHomes() throws Exception {
        start("home_limit: 1");
        run("join Steve");
        sethome("a", "successfully set a home");
        // Limit 1 with no extra homes refuses b; after one extra home the total is 2, so b
        // succeeds and c is refused.
        sethome("b", "You have reached the limit.");
        runUntil("console homes add Steve 1", "Extra home successfully added.");
        sethome("b", "successfully set a home");
        sethome("c", "You have reached the limit.");
    }

    @Test
    void permissionLimitIsTheHighestGrantedNode() throws Exception {
        start("use_permissions: true");
        run("join Steve");
        sethome("a", "You don't have permission to do this!");
        // A node given as false does not count, so limit.9 is ignored and the highest granted
        // node, 2, allows a and b but not c.
        run("perm Steve ultrasethome.use", "perm Steve ultrasethome.limit.1", "perm Steve ultrasethome.limit.2",
                "perm Steve ultrasethome.limit.9 false");
        sethome("a b", "successfully set a home");
        sethome("c", "You have reached the limit.");
    }

    @Test
    void permissionLimitsCountedTogetherStayUnderHomeLimit() throws Exception {
        // Counted together, 2 + 3 gives 5, but home_limit 4 caps it, so a to d succeed and e is
        // refused.
        start("use_permissions: true", "count_home_permission_limit_together: true", "home_limit: 4");
        run("op Steve", "join Steve", "perm Steve ultrasethome.limit.2", "perm Steve ultrasethome.limit.3");
        sethome("a b c d", "successfully set a home");
        sethome("e", "You have reached the limit.");
    }

    @Test
    void homeCooldownAndItsBypass() throws Exception {
        start("command_cooldown_home: 3");
        run("join Steve");
        sethome("a", "successfully set a home");
        cmd("Steve", "home", "You have been teleported.");
        cmd("Steve", "home", "You have to wait 3 Seconds");
        run("perm Steve ultrasethome.cooldown.bypass");
        cmd("Steve", "home", "You have been teleported.");
        run("perm Steve ultrasethome.cooldown.bypass false");
        cmd("Steve", "home", "You have to wait 3 Seconds");
        // Sixty ticks are 3 seconds at 20 ticks a second, so the cooldown has run out by the next
        // /home.
        ticks(60);
        cmd("Steve", "home", "You have been teleported.");
    }

    @Test
    void delayedTeleportIsCancelledByWalkingButNotByClimbing() throws Exception {
        start("teleport_delay: 1");
        run("join Steve");
        sethome("a", "successfully set a home");
        run("tp Steve world 10 64 10");
        cmd("Steve", "home", "Teleport in 1s... don`t move!");
        ticks(1);
        cmd("Steve", "home", "A teleport is already in progress!");
        // From (10, 64, 10) to (10.9, 70, 10.2), x and z stay within the same block while y rises,
        // and the teleport stays pending.
        run("move Steve 10.9 70 10.2", "wait 1");
        cmd("Steve", "home", "A teleport is already in progress!");
        // Moving on to x 12 cancels the pending teleport.
        run("move Steve 12 70 10");
        awaitMessage("Steve", 0, "Teleport process canceled! You moved!");
        // The one-second delay has long passed, and x is still 12, so the cancelled teleport never
        // fired.
        ticks(30);
        assertEquals(12, x());
        int before = player("Steve").getMessages().size();
        cmd("Steve", "home", "Teleport in 1s");
        // Only y drops here, within the same x and z block, so the teleport goes ahead and lands
        // at the home's x 0.5.
        run("move Steve 12.5 60 10.5");
        awaitMessage("Steve", before, "You have been teleported.");
        assertEquals(0.5, x());
    }
}
