package com.alnolin.app;

import static org.junit.Assert.assertTrue;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.OssManager;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.activity.BandLink;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowLooper;

/** The stand-in backend for a test, and a wait that lets the main looper and network answers run. */
public final class Backend {
    private Backend() {
    }

    /** Starts the stand-in on a free port with the data file of stubs/ and points the app at it. */
    public static StandInServer start() throws Exception {
        return start("stubs/data/app-data.json");
    }

    public static StandInServer start(String dataFile) throws Exception {
        StandInServer server = new StandInServer(dataFile, 0);
        server.start();
        System.setProperty("app.server", server.getUrl());
        // The file store client is made once per process and keeps the Application it was made
        // in, but each test has a new one: drop it so uploads land in this test's files folder.
        Field oss = OssManager.class.getDeclaredField("instance");
        oss.setAccessible(true);
        oss.set(null, null);
        // Likewise the band manager: it registered its receivers with an earlier test's Application.
        BandLink.forgetEarlierLink();
        return server;
    }

    public static void stop(StandInServer server) {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Signs in with the stand-in's password 123456 and keeps the session as the login screen does. */
    public static void signIn(String phone) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        ApiClient.getInstance().loginByPhone("login", phone, "123456", data -> {
            AuthManager.getInstance().saveUserInfo(data, phone);
            done.set(true);
        });
        await(done::get);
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

    /** A copy of the data file of stubs/ with a change made to it, for a test that needs other records. */
    public static String dataWith(Consumer<JsonObject> change) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/app-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        File file = File.createTempFile("app-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
