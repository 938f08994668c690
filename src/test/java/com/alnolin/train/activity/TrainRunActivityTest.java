package com.alnolin.train.activity;

import static com.alnolin.commonbase.bluetooth.MachineLink.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.R;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The treadmill that talks JSON: the screen's own search finds the machine named under "ads" in its params. */
@RunWith(RobolectricTestRunner.class)
public class TrainRunActivityTest {
    static final String NAME = "MBH01A001112233445566";
    private StandInServer server;
    private RequestLog log;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        log = new RequestLog(server);
        MachineLink.freshManager();
    }

    @After
    public void tearDown() throws Exception {
        MachineLink.awaitRequestsDone();
        log.stop();
        Backend.stop(server);
    }

    /** The params the openers hand to a panel: the Bluetooth name under "ads". */
    static HashMap<String, Object> params(String name, String macId, String macType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("macId", macId);
        params.put("macType", macType);
        params.put("ads", name);
        return params;
    }

    private ActivityController<TrainRunActivity> open() {
        return Robolectric.buildActivity(TrainRunActivity.class,
                new Intent().putExtra("intent_bean", params(NAME, "112233445566", "A001"))).setup();
    }

    @Test
    public void theMachinesMessagesShowOnTheScreenAndTheSessionIsUploadedWhenItEnds() throws Exception {
        MachineLink machine = new MachineLink(NAME);
        TrainRunActivity screen = open().get();
        machine.answerSearch();
        Backend.await(() -> log.last("bluetoothConnect") != null);
        assertEquals("2", log.last("bluetoothConnect").get("isconnect"));

        machine.sendJson("{\"s\":\"85\",\"d\":\"2500\",\"t\":\"600\",\"c\":\"120\",\"g\":\"20\",\"h\":\"96\"}");
        assertEquals("8.5", text(screen, R.id.speedTv));
        assertEquals("2.50", text(screen, R.id.distanceTv));
        assertEquals(DensityUtil.formatTime(600), text(screen, R.id.timeTv));
        assertEquals("120", text(screen, R.id.calorieTv));
        assertEquals("2.0", text(screen, R.id.inclineTv));
        assertEquals(DensityUtil.formatPace(240), text(screen, R.id.minkmTv));

        // the runner stops the belt, then the machine ends the session
        machine.sendJson("{\"s\":\"0\",\"d\":\"2600\",\"t\":\"660\",\"c\":\"130\",\"g\":\"20\",\"h\":\"90\"}");
        assertEquals("0.0", text(screen, R.id.speedTv));
        machine.sendJson("{\"sportsEnd\":1}");
        Backend.await(() -> log.last("uploadEquData") != null);
        Map<String, String> upload = log.last("uploadEquData");
        assertEquals("112233445566", upload.get("equ_ident"));
        assertEquals("A001", upload.get("equtype_ident"));
        JSONObject equData = new JSONObject(upload.get("equ_data"));
        assertEquals("sportdata", equData.getString("message"));
        JSONObject data = equData.getJSONObject("data");
        assertEquals("660", data.getString("sport_time"));
        assertEquals("2600", data.getString("run_distance"));
        assertEquals("130", data.getString("burn_cal"));
        assertEquals("90", data.getString("heart_rate"));
        assertEquals(141, data.getInt("avg_speed"));
    }

    @Test
    public void aMessageBeforeTheFirstMetreShowsNoPace() throws Exception {
        MachineLink machine = new MachineLink(NAME);
        TrainRunActivity screen = open().get();
        machine.answerSearch();
        Backend.await(() -> log.last("bluetoothConnect") != null);

        machine.sendJson("{\"s\":\"10\",\"d\":\"0\",\"t\":\"5\",\"c\":\"0\",\"g\":\"0\",\"h\":\"80\"}");
        assertEquals("00'00\"", text(screen, R.id.minkmTv));
    }

    @Test
    public void backWhileConnectedPutsTheSessionInTheFloatWindowWhichOpensTheScreenAgain() throws Exception {
        MachineLink machine = new MachineLink(NAME);
        ActivityController<TrainRunActivity> controller = open();
        machine.answerSearch();
        ShadowSettings.setCanDrawOverlays(true);

        controller.get().findViewById(R.id.back).performClick();
        controller.pause().stop().destroy();
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View floatWindow = shown.get(shown.size() - 1);

        // another screen of the app is on top; the window brings the treadmill back over it
        Activity other = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        floatWindow.performClick();
        Intent again = shadowOf(other).getNextStartedActivity();
        assertEquals(TrainRunActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("112233445566", ((Map) again.getSerializableExtra("intent_bean")).get("macId"));
        assertTrue(SportDeviceManager.getInstance().isConnected());
    }
}
