package com.alnolin.commonbase.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.commonbase.bluetooth.MachineProtocolTest.Recorder;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.activity.RunActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The byte protocols of the machines: the command frame and the data frames of each kind. */
@RunWith(RobolectricTestRunner.class)
public class SportDeviceManagerTest {
    private final Recorder recorder = new Recorder();
    private SportDeviceManager manager;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Field instance = SportDeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = SportDeviceManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            MachineLink.awaitRequestsDone();
            Backend.stop(server);
        }
    }

    private void machine(TrainType type, String macType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("macId", "112233445566");
        params.put("macType", macType);
        params.put("circle_distance", "400");
        params.put("circle_calorie", "25");
        manager.connect(params, 0, true, type, recorder);
    }

    private static byte[] bytes(int... values) {
        return MachineLink.bytes(values);
    }

    @Test
    public void aCommandFrameCarriesTheMachineTypeLowByteFirst() {
        machine(TrainType.RUN1, "258");
        assertArrayEquals(bytes(0xAA, 0xAA, 0x01, 0x02, 0x01, 0x11, 80, 3, 0xA6, 0x00, 0x00, 0x55),
                manager.buildCommand((byte) 0x11, (byte) 80, (byte) 3));
    }

    @Test
    public void treadmillFramesGiveTheFiguresAndAnIdleFrameAfterARunEndsIt() {
        machine(TrainType.RUN1, "1");
        // speed 8.0 km/h, incline 3, 600 s, 2500 m, 120 kcal
        manager.parseData(bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 80, 3, 0x02, 0x58, 0x00, 250, 0x00, 120));
        HashMap<String, Object> figures = recorder.last();
        assertEquals(80.0f, (float) figures.get("speed"), 0.001);
        assertEquals(3, figures.get("incline"));
        assertEquals(600, figures.get("totalTime"));
        assertEquals(2500, figures.get("distance"));
        assertEquals(120, figures.get("kcal"));

        manager.parseData(bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x00, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(1, recorder.ends);
    }

    @Test
    public void fitnessMachineFramesAreReadByTheirFlagsAndABeltAtRestStopsTheRun() {
        machine(TrainType.RUN1, "1");
        // flags: distance, incline, energy; time. Speed 8.50 km/h, 2500 m, ramp 3.5, 120 kcal, 600 s
        manager.parseData(bytes(0x8C, 0x04, 0x52, 0x03, 0xC4, 0x09, 0x00, 0x00, 0x00, 35, 0x00,
                120, 0x00, 0, 0, 0, 0x58, 0x02));
        HashMap<String, Object> figures = recorder.last();
        assertEquals(85.0f, (float) figures.get("speed"), 0.001);
        assertEquals(2500, figures.get("distance"));
        assertEquals(3, figures.get("incline"));
        assertEquals(120, figures.get("kcal"));
        assertEquals(600, figures.get("totalTime"));
        assertEquals(false, figures.get("isStop"));

        manager.parseData(bytes(0x8C, 0x04, 0x00, 0x00, 0xC4, 0x09, 0x00, 0x00, 0x00, 35, 0x00,
                120, 0x00, 0, 0, 0, 0x58, 0x02));
        assertEquals(true, recorder.last().get("isStop"));
    }

    @Test
    public void theLapCounterAddsLapsAndStartsAgainAfterTenFramesWithoutOne() {
        machine(TrainType.RUN2, "1");
        byte[] lap = bytes(0xAA, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0);
        byte[] none = bytes(0xAA, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        manager.parseData(lap);
        manager.parseData(lap);
        assertEquals(2, recorder.last().get("totalNum"));
        for (int i = 0; i < 9; i++) {
            manager.parseData(none);
        }
        assertEquals(2, recorder.last().get("totalNum"));
        manager.parseData(none);
        assertEquals(0, recorder.last().get("totalNum"));
        assertEquals(true, recorder.last().get("isStop"));
    }

    @Test
    public void powerAndRowingFramesGiveTheirFigures() {
        machine(TrainType.POWER, "1");
        // weight 30, average 25, 90 s, 12 pulls, 40 kcal
        manager.parseData(bytes(0xAA, 0, 0, 0, 0, 30, 0, 25, 0, 90, 0, 12, 0, 40, 0, 0));
        HashMap<String, Object> power = recorder.last();
        assertEquals(30, power.get("weight"));
        assertEquals(25, power.get("weight_avg"));
        assertEquals(12, power.get("totalNum"));
        assertEquals(40, power.get("kcal"));

        machine(TrainType.ROWING, "1");
        // 0x0B: heart 88, 75 s (low byte first), 20 strokes, 2.500 m/s, 300 m, 35 kcal
        manager.parseData(bytes(0x0B, 88, 0, 75, 0, 0, 20, 0x09, 0xC4, 0, 0, 0, 0, 0x01, 0x2C, 0, 0, 0, 35));
        HashMap<String, Object> rowing = recorder.last();
        assertEquals(88.0f, (float) rowing.get("heart"), 0.001);
        assertEquals(75, rowing.get("totalTime"));
        assertEquals(20, rowing.get("pulpTimes"));
        assertEquals(25.0f, (float) rowing.get("speed"), 0.001);
        assertEquals(300, rowing.get("distance"));
        assertEquals(35, rowing.get("kcal"));
    }

    @Test
    public void shortFramesAndFramesWithoutTheHeadAreRefused() {
        machine(TrainType.RUN2, "1");
        manager.parseData(new byte[0]);
        manager.parseData(bytes(0xAA, 0, 0));
        manager.parseData(bytes(0x55, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0));
        assertEquals("传输长度不对", recorder.fails.get(0));
        assertEquals("传输长度不对", recorder.fails.get(1));
        assertEquals("不是以规定格式开头", recorder.fails.get(2));
        assertEquals(0, recorder.messages.size());
    }

    @Test
    public void aPowerSessionIsUploadedWithTheTimeAndPullsOfItsFrames() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        machine(TrainType.POWER, "130");
        // weight 30, average 25, 90 s, 12 pulls, 40 kcal
        manager.parseData(bytes(0xAA, 0, 0, 0, 0, 30, 0, 25, 0, 90, 0, 12, 0, 40, 0, 0));
        manager.finishSession();
        // the app logs each request with its form as it sends it
        String upload = ShadowLog.getLogsForTag("Debug-I").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("/equ/uploadEquData")).findFirst().orElse("no upload was sent");
        assertTrue(upload, upload.contains("\"sport_time\":90"));
        assertTrue(upload, upload.contains("\"numbers\":12"));
    }

    @Test
    public void aLapSessionIsUploadedWithItsAverageSpeed() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        machine(TrainType.RUN2, "1");
        // 4 laps of 400 m in 3 s
        manager.parseData(bytes(0xAA, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0));
        manager.parseData(bytes(0xAA, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0));
        manager.parseData(bytes(0xAA, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
        manager.finishSession();
        String upload = ShadowLog.getLogsForTag("Debug-I").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("/equ/uploadEquData")).findFirst().orElse("no upload was sent");
        assertTrue(upload, upload.contains("\"avg_speed\":19200"));
    }

    @Test
    public void aSecondTreadmillProgramStartsTheMachineAtItsOwnFirstStep() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        MachineLink machine = new MachineLink("MBH01A001112233445566");
        HashMap<String, Object> params = new HashMap<>();
        params.put("macId", "112233445566");
        params.put("macType", "1");
        params.put("ads", "MBH01A001112233445566");
        // the treadmill's panel is open and connected to the machine
        Robolectric.buildActivity(RunActivity.class, new Intent().putExtra("intent_bean", params)).setup();
        machine.answerSearch();
        // the first program: one second at 6.0 km/h, incline 2; then the machine is stopped
        manager.startTraining("{\"menus\":[{\"speed\":60,\"incline\":2,\"time\":1}]}");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        machine.run();
        // the second program starts at 10.0 km/h, incline 4
        manager.startTraining("{\"menus\":[{\"speed\":100,\"incline\":4,\"time\":60}]}");
        machine.collect();
        List<byte[]> written = machine.written();
        assertArrayEquals(bytes(0xAA, 0xAA, 0x01, 0x01, 0x00, 0x11, 100, 4, 0xA6, 0x00, 0x00, 0x55),
                written.get(written.size() - 1));
    }
}
