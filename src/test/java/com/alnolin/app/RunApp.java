package com.alnolin.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.stub.server.RoomSocketServer;
import com.alnolin.stub.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its host here: starts the stand-in backend with the data file from
 * stubs/ and points the app at it (app.server), launches the launcher activity of the manifest (or
 * -Dapp.activity=...), then takes the steps of -Dapp.steps=a,b,c in turn: `id` clicks the view with
 * that id name, `id=text` types text into it (`id={code}`: the verification code the stand-in issued
 * for a phone typed before). A step acts on the dialog in front if one shows, else on
 * the current screen; each activity a screen starts becomes the current screen. After each step the
 * screen is printed (views with their texts) and written as a PNG to target/run/.
 * Not matched by surefire's default includes, so it only runs on request (AppHost.main).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    private final File outDir = new File(System.getProperty("app.out", "target/run"));
    private int shot;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        StandInServer server = new StandInServer(System.getProperty("app.data", "stubs/data/app-data.json"),
                Integer.getInteger("app.port", 0));
        server.start();
        // the team-run rooms (WebSocket) stand in front of the backend; other requests pass through
        RoomSocketServer rooms = new RoomSocketServer(0, server.getUrl());
        rooms.start();
        System.setProperty("app.server", rooms.getUrl());
        System.out.println("== stand-in backend at " + rooms.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("app.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = follow(start(intent));
        show(activity, "launched");
        List<String> typed = new ArrayList<>();
        for (String step : System.getProperty("app.steps", "").split(",")) {
            if (step.trim().isEmpty()) continue;
            String[] parts = step.trim().split("=", 2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            System.out.println("== " + step + (v == null ? " (no such view on this screen)" : ""));
            if (v != null && parts.length == 2) {
                String text = parts[1];
                // {code}: the verification code the stand-in issued for a phone typed earlier
                for (int i = typed.size() - 1; i >= 0 && text.equals("{code}"); i--) {
                    if (server.issuedCode(typed.get(i)) != null) text = server.issuedCode(typed.get(i));
                }
                typed.add(text);
                ((TextView) v).setText(text);
            } else if (v != null) {
                v.performClick();
            }
            idle();
            activity = follow(activity);
            show(activity, "after " + step);
        }
        rooms.stop();
        server.stop();
    }

    /** The screen the app shows now: the last activity started (by a screen or the app), else the current one. */
    private Activity follow(Activity current) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        Intent last = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("== started " + next);
            if (next.getComponent() != null) last = next;
        }
        if (last == null) return current;
        try {
            Class.forName(last.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("== " + last.getComponent().getClassName() + " is not in this build yet");
            return current;
        }
        return follow(start(last));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Lets the main looper, its timers (3 s of app time) and the network answers run for a moment. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private void show(Activity activity, String what) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        System.out.println("== " + what + ": " + activity.getClass().getName()
                + (root == activity.getWindow().getDecorView() ? "" : " (dialog in front)"));
        dump(root, "  ");
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        outDir.mkdirs();
        File png = new File(outDir, String.format("screen-%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
