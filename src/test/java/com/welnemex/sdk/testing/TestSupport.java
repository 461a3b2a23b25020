package com.welnemex.sdk.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.stub.SdkStubServer;

import java.io.IOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The stub SDK server the tests talk to, and waiting for asynchronous answers.
 */
public final class TestSupport {
    private static SdkStubServer server;

    private TestSupport() {
    }

    /**
     * Starts the stub server once, where the SDK's api_host setting points.
     */
    public static synchronized SdkStubServer server() {
        if (server == null) {
            try {
                server = SdkStubServer.start(new URL(GameConfig.get("api_host")).getPort(),
                        GameConfig.getGameClientSecret());
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
        }
        return server;
    }

    /**
     * Runs the main looper until done holds; fails after 10 s.
     */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
