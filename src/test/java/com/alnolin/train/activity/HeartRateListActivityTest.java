package com.alnolin.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnolin.commonbase.widget.NativeListView;
import com.alnolin.train.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The heart-rate history opened from the band home, the live value, and a reading's detail. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateListActivityTest extends BandScreenTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheHomesRecordsFollowsTheBandAndOpensADetail() throws Exception {
        WearFitHomeActivity home = Robolectric.buildActivity(WearFitHomeActivity.class).setup().get();
        band.await(0x51, frame -> true);
        home.findViewById(R.id.moreTv).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();

        HeartRateListActivity screen = Robolectric.buildActivity(HeartRateListActivity.class, more).setup().get();
        ListView list = ((NativeListView) screen.findViewById(R.id.Common_LV)).getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("72bpm", text(row, R.id.numTv));
        assertEquals("正常", text(row, R.id.stateTv));
        assertEquals("05月03日", text(row, R.id.dateTv));

        band.send(0x84, 0, 81);
        assertEquals("81", text(screen.getWindow().getDecorView(), R.id.heartRateTv));
        // 255 means no reading: the value stays
        band.send(0x84, 0, 255);
        assertEquals("81", text(screen.getWindow().getDecorView(), R.id.heartRateTv));

        row.findViewById(R.id.rootLayout).performClick();
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(72, detailIntent.getIntExtra("intent_int", 0));
        HeartReteDetailActivity detail = Robolectric.buildActivity(HeartReteDetailActivity.class, detailIntent).setup().get();
        assertEquals("72", text(detail.getWindow().getDecorView(), R.id.heartRateTv));
        assertEquals("正常", text(detail.getWindow().getDecorView(), R.id.heartReteStateTv));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(52, ((SeekBar) detail.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void aDetailWithoutAReadingShowsDashes() {
        HeartReteDetailActivity detail = Robolectric.buildActivity(HeartReteDetailActivity.class,
                new Intent().putExtra("intent_int", 0)).setup().get();
        assertEquals("--", text(detail.getWindow().getDecorView(), R.id.heartRateTv));
        assertEquals("偏低", text(detail.getWindow().getDecorView(), R.id.heartReteStateTv));
    }
}
