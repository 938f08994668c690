package com.alnolin.train.activity;

import static com.alnolin.train.activity.BandLink.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.train.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The band home syncs heart rate from the band, shows the live value and uploads what it synced. */
@RunWith(RobolectricTestRunner.class)
public class WearFitHomeActivityTest extends BandScreenTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void syncsSinceTheNewestRecordShowsTheLiveValueAndUploadsTheSyncedRecords() throws Exception {
        WearFitHomeActivity home = Robolectric.buildActivity(WearFitHomeActivity.class).setup().get();

        // The server's newest record is from 2024-05-03 08:00: the band is asked for what came since
        byte[] sync = band.await(0x51, frame -> true);
        assertArrayEquals(bytes(0xab, 0, 12, 0xff, 0x51, 24, 5, 3, 8, 0, 24, 5, 3, 8, 0), sync);
        ListView list = home.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("72bpm", text(list.getAdapter().getView(0, null, list), R.id.numTv));
        assertEquals("断开连接", text(home.getWindow().getDecorView(), R.id.disconnect));

        band.send(0x84, 0, 75);
        assertEquals("75", text(home.getWindow().getDecorView(), R.id.heartRateTv));

        // A stored reading and a sleep frame come in; after a quiet second the sync counts as done
        // and the reading is uploaded once, with the time its frame gives
        band.send(0x51, 0x11, 24, 5, 4, 9, 30, 66);
        band.send(0x51, 0x08, 0, 1, 44, 0, 1, 200, 5, 10, 2, 5, 1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        MachineLink.awaitRequestsDone();

        String stored = band.askUntil(answer -> ApiClient.getInstance().fetchHeartRateList("heartrateList", 1,
                data -> answer.accept(JsonMapUtils.getString(data.getResultMap(), "heartrateList"))),
                text -> text.contains("heartrate=66"));
        assertTrue(stored, stored.contains("heartrate=72"));
        assertEquals(stored, 1, stored.split("heartrate=66").length - 1);
        assertTrue(stored, stored.contains("create_time=2024-05-04 09:30:00"));

        // Tapping the live value opens its detail with the last reading
        home.findViewById(R.id.heartRateLayout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(HeartReteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(75, detail.getIntExtra("intent_int", 0));
    }

    @Test
    public void disconnectingForgetsTheBandAndTheButtonThenSearches() throws Exception {
        WearFitHomeActivity home = Robolectric.buildActivity(WearFitHomeActivity.class).setup().get();
        band.await(0x51, frame -> true);
        assertEquals(BandLink.ADDRESS, ProjectContext.helper.getString("WearFitAddress"));

        home.findViewById(R.id.disconnect).performClick();
        band.run();
        assertArrayEquals(bytes(0xab, 0, 3, 0xff, 0x84, 0), band.lastFrame(0x84));
        assertFalse(MessageSink.isConnected);
        assertEquals("", ProjectContext.helper.getString("WearFitAddress"));
        assertEquals("未连接", text(home.getWindow().getDecorView(), R.id.disconnect));
        assertEquals("--", text(home.getWindow().getDecorView(), R.id.heartRateTv));

        home.findViewById(R.id.disconnect).performClick();
        assertEquals(DeviceScanActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
