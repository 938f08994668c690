package com.alnolin.app;

import static org.junit.Assert.assertTrue;

import com.alnolin.stub.server.StandInServer;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The stand-in backend for a test, and a wait that lets the main looper and network answers run. */
public final class Backend {
    private Backend() {
    }

    /** Starts the stand-in on a free port with the data file of stubs/ and points the app at it. */
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer("stubs/data/app-data.json", 0);
        server.start();
        System.setProperty("app.server", server.getUrl());
        return server;
    }

    public static void stop(StandInServer server) {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
