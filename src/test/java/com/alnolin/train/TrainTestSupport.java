package com.alnolin.train;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.ui.fragment.MineFragment;
import com.alnolin.stub.server.RoomSocketServer;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * For the training tests: the stand-in backend with the room socket in front of it, the user of
 * the data file (13800000000) signed in, and the step counter.
 */
public final class TrainTestSupport {

    public StandInServer server;
    public RoomSocketServer rooms;

    /** Starts both and points the app at the room socket, which passes requests on. */
    public static TrainTestSupport start() throws Exception {
        TrainTestSupport support = new TrainTestSupport();
        support.server = Backend.start();
        support.rooms = new RoomSocketServer(0, support.server.getUrl());
        support.rooms.start();
        System.setProperty("app.server", support.rooms.getUrl());
        return support;
    }

    public void stop() {
        rooms.stop();
        Backend.stop(server);
    }

    /** Signs in as user 1 (张伟) and stores what sign-in keeps. */
    public void signIn() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        ApiClient.getInstance().loginByPhone("login", "13800000000", "123456",
                data -> token.set(JsonMapUtils.getString(data.getResultMap(), "token")));
        Backend.await(() -> token.get() != null);
        ProjectContext.helper.putString("token", token.get());
        ProjectContext.helper.putString("user_id", "1");
        ProjectContext.helper.putString("username", "张伟");
        ProjectContext.helper.putString("icon_url", "pic/user1.jpg");
    }

    /** What the entry with this id on the mine tab starts. */
    public static Intent fromMineTab(int id) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** A step counter the app's listeners can hear. */
    public static Sensor addStepCounter() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /** One event of the step counter per step. */
    public static void walk(Sensor sensor, int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(sensorManager()).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{i + 1}).build());
        }
    }

    /** The texts of the shown views with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The first shown view under root whose text is this, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of a dialog that reads this. */
    public static void tap(Dialog dialog, String text) {
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
