package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SmokeTest extends ServerTestBase {
    @Test
    void setsAndUsesAHome() throws Exception {
        start();
        run("join Steve");
        cmd("Steve", "sethome base", "successfully set a home");
        run("tp Steve world 50 64 50");
        cmd("Steve", "home base", "You have been teleported");
        assertTrue(player("Steve").getLocation().getX() < 1);
    }
}
