package com.alnolin.train.activity;

import static com.alnolin.train.activity.BandLink.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Measuring blood oxygen on the band, the history and a reading's detail. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        BandLink.forgetEarlierLink();
        server = Backend.start();
        BandLink.signIn();
    }

    @After
    public void tearDown() {
        MessageSink.getInstance().release();
        Backend.stop(server);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView list(BloodOxygenListActivity screen) {
        return (ListView) findList(screen.findViewById(R.id.Common_LV));
    }

    private static View findList(View view) {
        if (view instanceof ListView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void oneMeasurementGoesOnTopIsKeptAndUploaded() throws Exception {
        BandLink band = BandLink.connect();
        BloodOxygenListActivity screen = Robolectric.buildActivity(BloodOxygenListActivity.class).setup().get();
        band.until(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() > 0);
        ListView list = list(screen);
        assertEquals("98%", text(list.getAdapter().getView(0, null, list), R.id.numTv));

        screen.findViewById(R.id.oneMeasureTv).performClick();
        assertArrayEquals(bytes(0xab, 0, 4, 0xff, 0x31, 0x11, 1), band.await(0x31, frame -> true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.measureingLayout).getVisibility());

        band.send(0x31, 0x11, 96);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.measureLayout).getVisibility());
        assertEquals("96%", text(list.getAdapter().getView(0, null, list), R.id.numTv));
        assertEquals(96, ProjectContext.helper.getInt("sava_BloodOxygen"));

        // A second measurement runs its own minute: after 45 s the band has not been told to stop
        screen.findViewById(R.id.oneMeasureTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(45, TimeUnit.SECONDS);
        assertEquals(1, band.await(0x31, frame -> true)[6]);
        assertEquals("14", text(screen.getWindow().getDecorView(), R.id.countTimeTv));

        String stored = band.askUntil(answer -> ApiClient.getInstance().sendRequest("bloodoxygenList",
                "https://api.service.example/app/sportring/bloodoxygenList", ApiClient.getInstance().buildTokenPageQuery(),
                data -> answer.accept(JsonMapUtils.getString(data.getResultMap(), "bloodoxygenList"))),
                text -> text.contains("saturation=96"));
        assertTrue(stored, stored.contains("saturation=98"));

        // A row opens the reading's detail
        list.getAdapter().getView(0, null, list).findViewById(R.id.rootLayout).performClick();
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(96, detailIntent.getIntExtra("intent_int", 0));
        BloodOxygenDetailActivity detail = Robolectric.buildActivity(BloodOxygenDetailActivity.class, detailIntent).setup().get();
        assertEquals("96", text(detail.getWindow().getDecorView(), R.id.heartRateTv));
        assertEquals("正常", text(detail.getWindow().getDecorView(), R.id.heartReteStateTv));
    }

    @Test
    public void withoutABandNothingIsMeasuredAndLeavingWhileMeasuringAsksAndStopsTheBand() throws Exception {
        BloodOxygenListActivity idle = Robolectric.buildActivity(BloodOxygenListActivity.class).setup().get();
        idle.findViewById(R.id.oneMeasureTv).performClick();
        assertEquals(View.VISIBLE, idle.findViewById(R.id.measureLayout).getVisibility());
        idle.onBackPressed();
        assertTrue(idle.isFinishing());

        BandLink band = BandLink.connect();
        BloodOxygenListActivity screen = Robolectric.buildActivity(BloodOxygenListActivity.class).setup().get();
        screen.findViewById(R.id.oneMeasureTv).performClick();
        band.await(0x31, frame -> frame[6] == 1);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        BandLink.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        assertArrayEquals(bytes(0xab, 0, 4, 0xff, 0x31, 0x11, 0), band.await(0x31, frame -> frame[6] == 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingDuringARepeatMeasurementAsksFirstAndStopsTheRepeatOnTheBandAndTheScreensTicks() throws Exception {
        BandLink band = BandLink.connect();
        ActivityController<BloodOxygenListActivity> controller = Robolectric.buildActivity(BloodOxygenListActivity.class).setup();
        BloodOxygenListActivity screen = controller.get();
        screen.findViewById(R.id.measureTv).performClick();
        band.await(0x31, frame -> frame[5] == 0x12 && frame[6] == 1);

        // The repeat is still running on the band, so back asks before leaving
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        BandLink.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        assertArrayEquals(bytes(0xab, 0, 4, 0xff, 0x31, 0x12, 0), band.await(0x31, frame -> frame[6] == 0));
        assertTrue(screen.isFinishing());
        controller.destroy();
        Handler handler = ReflectionHelpers.getField(screen, "handler");
        assertFalse(handler.hasCallbacks(screen.progressRunnable));
    }
}
