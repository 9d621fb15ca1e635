/*
 * Starts a local HTTP server that answers every path with JSON naming version 99.0.0, points the
 * plug-in at it through the ush.updatecheck.url system property before start, and captures console
 * output with ConsoleLog. Each test waits for the console notice of the new version, then joins
 * Olga (an op), Pete (holding ultrasethome.updatecheck) and Paul (neither), and checks who is
 * told. stopAll stops the server before restoring System.out and clearing the property.
 */
package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The update check at start, answered on loopback; ops and permission holders told on join. */
class UpdateCheckTest extends ServerTestBase {
    private HttpServer http;
    private ConsoleLog log;

    @BeforeEach
    void serveNewerVersion() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = "{\"name\":\"99.0.0\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        System.setProperty("ush.updatecheck.url", "http://127.0.0.1:" + http.getAddress().getPort());
        // Capturing starts after the property is set and before start, so the start-up notice is
        // kept.
        log = new ConsoleLog();
    }

    @AfterEach
    void stopAll() throws Exception {
        stopServer();
        log.close();
        System.clearProperty("ush.updatecheck.url");
        http.stop(0);
    }

    private void joinAll() {
        // Op and permission are granted before the players join, because the notice is sent on
        // join.
        run("op Olga", "perm Pete ultrasethome.updatecheck", "join Olga", "join Pete", "join Paul");
    }

    private boolean told(String name) {
        return player(name).getMessages().stream().anyMatch(m -> m.contains("available: 99.0.0"));
    }

    @Test
    void opsAndPermissionHoldersToldOfANewVersion() throws Exception {
        start();
        log.await(this, "There is a new version of UltraSetHome available: 99.0.0");
        joinAll();
        assertTrue(told("Olga"));
        assertTrue(told("Pete"));
        assertFalse(told("Paul"));
    }

    @Test
    void permissionHoldersNotToldWhenEntitledNotifyIsOff() throws Exception {
        start("updatecheck_entitled_notify: false");
        log.await(this, "There is a new version of UltraSetHome available: 99.0.0");
        joinAll();
        assertTrue(told("Olga"));
        // With entitled notify off, the permission node alone no longer gets the notice, but the
        // op still does.
        assertFalse(told("Pete"));
    }
}
