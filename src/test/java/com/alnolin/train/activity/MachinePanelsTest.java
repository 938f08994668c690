package com.alnolin.train.activity;

import static com.alnolin.train.activity.TrainRunActivityTest.params;
import static com.alnolin.train.activity.TrainRunActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The panels of the machines that talk in bytes. Each opens with the params its openers give, fails
 * its own search like the treadmill screen (the name under ""), and shows the frames a link of the
 * test's own carries to the manager.
 */
@RunWith(RobolectricTestRunner.class)
public class MachinePanelsTest {
    static final String BIKE = "MBH02B002AABBCCDDEEFF";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        TrainRunActivityTest.freshManager();
    }

    @After
    public void tearDown() throws Exception {
        MachineLink.awaitRequestsDone();
        Backend.stop(server);
    }

    private static <T extends RunBaseActivity> T open(Class<T> panel, HashMap<String, Object> params) {
        T screen = Robolectric.buildActivity(panel, new Intent().putExtra("intent_bean", params)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("连接失败"));
        return screen;
    }

    @Test
    public void theBikePanelShowsTheBikesFrames() {
        MachineLink machine = new MachineLink(BIKE);
        RunBikeActivity screen = open(RunBikeActivity.class, params(BIKE, "AABBCCDDEEFF", "B002"));
        machine.linkTo(SportDeviceManager.getInstance(), true);

        // speed 25.5 km/h, 95 s, 1230 m, 48 kcal, resistance 6
        machine.send(MachineLink.bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 0x00, 0xFF, 0x00, 95, 0x00, 123, 0x00, 48, 6));
        assertEquals(StringUtils.formatDecimal(1.23f), text(screen, R.id.distanceTv));
        assertEquals(DensityUtil.formatDuration(95), text(screen, R.id.timeTv));
        assertEquals("48", text(screen, R.id.calorieTv));
        assertEquals("6.0", text(screen, R.id.inclineTv));
    }

    @Test
    public void theTreadmillPanelReadsTheFiguresOutOnceAMinuteWhenVoiceIsOn() {
        MachineLink machine = new MachineLink(TrainRunActivityTest.NAME);
        RunActivity screen = open(RunActivity.class, params(TrainRunActivityTest.NAME, "112233445566", "btA001"));
        machine.linkTo(SportDeviceManager.getInstance(), true);
        screen.findViewById(R.id.voiceLayout).performClick();
        assertTrue(ProjectContext.helper.getBoolean("SAVE_VOICE"));

        // speed 8.0 km/h, incline 3, 600 s, 2500 m, 120 kcal
        byte[] frame = MachineLink.bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 80, 3, 0x02, 0x58, 0x00, 250, 0x00, 120);
        machine.send(frame);
        assertEquals(StringUtils.formatNumber(8f), text(screen, R.id.speedTv));
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        new RunTickTask(screen).run();
        machine.send(frame);
        assertEquals("已运动" + DensityUtil.formatDuration(600) + "，距离" + StringUtils.formatDistance(2.5f) + "公里，消耗120千卡",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void theLapCounterPanelTurnsLapsIntoDistanceAndCalories() {
        MachineLink machine = new MachineLink("MBH02C003665544332211");
        HashMap<String, Object> params = params("MBH02C003665544332211", "665544332211", "btC003");
        params.put("circle_distance", "400");
        params.put("circle_calorie", "25");
        TrainRun2Activity screen = open(TrainRun2Activity.class, params);
        machine.linkTo(SportDeviceManager.getInstance(), true);

        byte[] lap = MachineLink.bytes(0xAA, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0);
        machine.send(lap);
        machine.send(lap);
        machine.send(lap);
        assertEquals("3", text(screen, R.id.numTv));
        assertEquals(StringUtils.formatDistance(1.2f), text(screen, R.id.distanceTv));
        assertEquals("75", text(screen, R.id.calorieTv));
    }

    @Test
    public void aBikeVideoCanBeFollowedAndCastingFindsNoTv() throws Exception {
        RunBikeActivity screen = open(RunBikeActivity.class, params(BIKE, "AABBCCDDEEFF", "B002"));

        screen.findViewById(R.id.voiceLayout).performClick();
        screen.findViewById(R.id.videoTv).performClick();
        RecyclerView videos = screen.findViewById(R.id.recycle_map);
        Backend.await(() -> videos.getAdapter() != null);
        assertEquals(1, videos.getAdapter().getItemCount());
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 400);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("单车燃脂", text(screen, R.id.titleTv));

        screen.findViewById(R.id.castTv).performClick();
        Dialog cast = ShadowDialog.getLatestDialog();
        assertTrue(cast.isShowing());
        RecyclerView tvs = cast.findViewById(R.id.listview);
        assertEquals(0, tvs.getAdapter().getItemCount());
        cast.findViewById(R.id.bt_play).performClick();
        assertEquals("New play cast remote content failed no cast device selected", ShadowToast.getTextOfLatestToast());
    }
}
