package com.alnolin.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.train.R;
import com.alnolin.train.TrainTestSupport;
import com.alnolin.train.fragment.RunMapFragment;
import com.alnolin.train.fragment.RuningFragment;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An outdoor run: steps and fixes counted, the target ends it, the record is uploaded and stored. */
@RunWith(RobolectricTestRunner.class)
public class OutdoorRunTest {
    private TrainTestSupport backend;

    @Before
    public void setUp() throws Exception {
        backend = TrainTestSupport.start();
        backend.signIn();
        System.setProperty("app.location.lat", "23.129163");
        System.setProperty("app.location.lng", "113.264435");
    }

    @After
    public void tearDown() {
        System.clearProperty("app.location.lat");
        System.clearProperty("app.location.lng");
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View page(RuningActivity run, String tag) {
        return run.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void aRunToTenMetresCountsStepsThenUploadsAndReportsIt() throws Exception {
        Sensor stepCounter = TrainTestSupport.addStepCounter();
        RuningActivity run = Robolectric.buildActivity(RuningActivity.class, new Intent()
                .putExtra("intent_int", 0).putExtra("intent_bean", 1).putExtra("intent_string", "0.01")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("跑步", text(page(run, RuningFragment.TAG), R.id.titleTv));

        TrainTestSupport.walk(stepCounter, 20);
        assertEquals("20", text(page(run, RuningFragment.TAG), R.id.numTv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View map = page(run, RunMapFragment.TAG);
        assertTrue(map.isShown());
        assertEquals("已完成", text(map, R.id.stateTv));
        assertEquals("0.01", text(map, R.id.distanceTv));
        assertEquals(View.VISIBLE, map.findViewById(R.id.doneTv).getVisibility());

        // The track picture went to the file store, and the run is the user's newest record.
        Backend.await(() -> new File(run.getFilesDir(), "oss/demoappbucket/Android/pic/1").list() != null);
        List<Map<String, Object>> records = myRecordsOnceReported();
        Map<String, Object> record = records.get(records.size() - 1);
        assertEquals("2", JsonMapUtils.getString(record, "type"));
        assertEquals("15", JsonMapUtils.getString(record, "distance"));
        assertEquals("20", JsonMapUtils.getString(record, "step_number"));
        assertEquals("跑步", JsonMapUtils.getString(record, "equ_name"));
        assertFalse(JsonMapUtils.getString(record, "record_time").isEmpty());
        assertTrue(JsonMapUtils.getString(record, "pic_url").startsWith("Android/pic/1/run_"));
    }

    /** The user's sport records (index/getCalorielist), asked again until the run is among them. */
    private static List<Map<String, Object>> myRecordsOnceReported() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            AtomicReference<List<Map<String, Object>>> records = new AtomicReference<>();
            ApiClient.getInstance().fetchCalorieListPage("getCalorielist", 1,
                    data -> records.set(JsonMapUtils.getList(data.getResultMap(), "calorielist")));
            Backend.await(() -> records.get() != null);
            // the user's record of the data file comes first, the run after it
            if (records.get().size() > 1) {
                return records.get();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the run was not reported");
    }

    @Test
    public void aRideCountsTheWayBetweenFixesButOnly30MetresOfAJump() {
        RuningActivity run = Robolectric.buildActivity(RuningActivity.class, new Intent().putExtra("intent_int", 2)).setup().get();
        View panel = page(run, RuningFragment.TAG);
        assertEquals("骑行", text(panel, R.id.titleTv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // 0.00036 degrees north is about 40 m: 20 m/s over the 2 s between fixes.
        System.setProperty("app.location.lat", "23.129523");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0.04", text(panel, R.id.distanceTv));
        assertEquals("72.05", text(panel, R.id.numTv));

        // About 400 m in 2 s is no ride: only 30 m of it count.
        System.setProperty("app.location.lat", "23.133123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0.07", text(panel, R.id.distanceTv));
        assertFalse(run.isFinishing());

        // Standing still: fixes with no speed and a window with no way give no pace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("00'00''", text(panel, R.id.peisuTv));
    }
}
