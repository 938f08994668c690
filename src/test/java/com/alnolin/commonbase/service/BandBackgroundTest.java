package com.alnolin.commonbase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alnolin.train.activity.BandLink;
import com.alnolin.train.activity.WearFitRemindActivity;
import com.ralrolor.projectframe.base.ProjectContext;
import com.today.step.lib.TodayStepService;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** In the background the saved band is reconnected, and the phone's steps are counted and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BandBackgroundTest {

    @Before
    public void setUp() throws Exception {
        BandLink.forgetEarlierLink();
    }

    @After
    public void tearDown() {
        MessageSink.getInstance().release();
        System.clearProperty("app.server");
    }

    @Test
    public void theSavedBandIsReconnectedEveryTenSecondsWhileTheAppIsInFront() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ProjectContext.helper.putString("WearFitAddress", BandLink.ADDRESS);
        Robolectric.buildActivity(WearFitRemindActivity.class,
                new Intent().putExtra("intent_bean", new HashMap<String, Object>())).setup();

        Intent start = new Intent(RuntimeEnvironment.getApplication(), IniIntentService.class).setAction("demo.service.IniIntentService");
        IniIntentService service = Robolectric.buildService(IniIntentService.class, start).create().get();
        service.onHandleIntent(start);
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse("the band is searched for", shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        new BandLink().answerScan();
        assertTrue(MessageSink.isConnected);
    }

    @Test
    public void stepsCountedWhileTheServiceRunsAreUploadedWhenItStops() throws Exception {
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"message_en\":\"\"}"));
        web.start();
        System.setProperty("app.server", "http://" + web.getHostName() + ":" + web.getPort());
        ProjectContext.helper.putString("token", "token-1");
        ProjectContext.helper.putString("user_id", "1");

        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        TodayStepService steps = Robolectric.buildService(TodayStepService.class).create().get();
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).build());
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), steps.onBind(null));

        ServiceController<HeartService> heart = Robolectric.buildService(HeartService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TodayStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Steps taken after the binding count too
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).build());
        }

        heart.destroy();
        RecordedRequest upload = web.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(upload.getPath(), upload.getPath().endsWith("/user/uploadFootstep"));
        String body = upload.getBody().readUtf8();
        assertTrue(body, body.contains("stepnum=5"));
        assertTrue(body, body.contains("token=token-1"));
        web.shutdown();
    }
}
