package com.alnolin.train.activity;

import static com.alnolin.train.activity.TrainRunActivityTest.params;
import static com.alnolin.commonbase.bluetooth.MachineLink.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;

import com.alnolin.app.Backend;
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

/** The panels of the machines that talk in bytes, opened with the params their openers give. */
@RunWith(RobolectricTestRunner.class)
public class MachinePanelsTest {
    static final String BIKE = "MBH02B002AABBCCDDEEFF";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        MachineLink.freshManager();
    }

    @After
    public void tearDown() throws Exception {
        MachineLink.awaitRequestsDone();
        Backend.stop(server);
    }

    private static <T extends RunBaseActivity> T open(Class<T> panel, HashMap<String, Object> params) {
        T screen = Robolectric.buildActivity(panel, new Intent().putExtra("intent_bean", params)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void theTreadmillPanelReadsTheFiguresOutOnceAMinuteWhenVoiceIsOn() {
        MachineLink machine = new MachineLink(TrainRunActivityTest.NAME);
        RunActivity screen = open(RunActivity.class, params(TrainRunActivityTest.NAME, "112233445566", "btA001"));
        machine.answerSearch();
        screen.findViewById(R.id.voiceLayout).performClick();
        assertTrue(ProjectContext.helper.getBoolean("SAVE_VOICE"));

        // speed 8.0 km/h, incline 3, 600 s, 2500 m, 120 kcal
        byte[] frame = MachineLink.bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 80, 3, 0x02, 0x58, 0x00, 250, 0x00, 120);
        machine.send(frame);
        assertEquals(StringUtils.formatRate(8f), text(screen, R.id.speedTv));
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        new RunTickTask(screen).run();
        machine.send(frame);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNull(shadowOf(speech).getLastSpokenText());
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("已运动" + DensityUtil.formatDuration(600) + "，距离" + StringUtils.formatDecimal(2.5f) + "公里，消耗120千卡",
                shadowOf(speech).getLastSpokenText());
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
