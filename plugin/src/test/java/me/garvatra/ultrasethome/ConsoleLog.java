package me.garvatra.ultrasethome;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Keeps what the server prints (log and console lines) from its making until close, passing it on. */
final class ConsoleLog extends OutputStream implements AutoCloseable {
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream kept = new ByteArrayOutputStream();

    ConsoleLog() {
        System.setOut(new PrintStream(this, true, StandardCharsets.UTF_8));
    }

    @Override
    public synchronized void write(int b) {
        original.write(b);
        kept.write(b);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        original.write(b, off, len);
        kept.write(b, off, len);
    }

    synchronized String text() {
        return kept.toString(StandardCharsets.UTF_8);
    }

    /** Waits up to 5 seconds of ticks until the text was printed. */
    void await(ServerTestBase test, String text) {
        for (int tick = 0; tick < 100; tick++) {
            if (text().contains(text)) {
                return;
            }
            test.ticks(1);
        }
        fail("not printed: " + text);
    }

    @Override
    public void close() {
        System.setOut(original);
    }
}
