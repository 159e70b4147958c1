/*
 * Holds helpers shared by the Robolectric tests: server() returns the shared AdServer,
 * takeMessages collects lines printed to System.out that carry the game-message prefix, and
 * waitFor and settle advance the paused main looper while real threads run. The first call to
 * takeMessages installs a Tee on System.out, so nothing printed before that call is captured.
 */
package com.vellarex.cyxbw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellarex.cyxbw.adserver.AdServer;

import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the ad-server stand-in, the messages the game received (read from the
 * UnityPlayer stand-in's output), and running the paused main looper until something happens.
 */
public final class TestSupport {
    /**
     * Guarded by the TestSupport class lock, which both takeMessages and Tee.write hold.
     */
    private static final List<String> messages = new ArrayList<>();
    private static final String PREFIX = "UnitySendMessage ADManager.OnSDKMessage: ";

    public static AdServer server() throws IOException {
        return AdServer.shared();
    }

    /**
     * The messages the game has received since the last call.
     */
    public static synchronized List<String> takeMessages() {
        // The tee is installed once, on first use; the instanceof check keeps repeated calls from
        // stacking one tee on another.
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }

    /**
     * Runs the main looper (and waits for other threads) until condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because looper time is advanced separately by idleFor.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass moves the paused main looper's clock 100 ms forward, then sleeps 10 ms of
            // real time so network and download threads can progress before the condition is
            // checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for a while, for what should not happen.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition becomes true only after 500 ms of wall time, so the looper keeps running
        // for that whole window; checks made after settle show that nothing happened within it.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Echoes everything to the wrapped stream and collects complete lines; a partial line stays in
     * the buffer until its newline arrives.
     */
    private static final class Tee extends PrintStream {
        private final StringBuilder line = new StringBuilder();

        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            synchronized (TestSupport.class) {
                line.append(new String(buf, off, len));
                int nl = line.indexOf("\n");
                while (nl >= 0) {
                    String l = line.substring(0, nl);
                    line.delete(0, nl + 1);
                    // Only lines that start with PREFIX are kept, with the prefix removed:
                    // "UnitySendMessage ADManager.OnSDKMessage: shown" is stored as "shown".
                    if (l.startsWith(PREFIX)) {
                        messages.add(l.substring(PREFIX.length()));
                    }
                    nl = line.indexOf("\n");
                }
            }
        }
    }
}
