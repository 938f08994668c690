package com.alnolin.train.activity;

import static com.alnolin.train.activity.BandLink.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.train.R;
import com.ralrolor.projectframe.base.ProjectContext;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Measuring blood pressure on the band from the home's tile, and a reading's detail. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureListActivityTest extends BandScreenTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private BloodPressureListActivity openFromHome() throws Exception {
        WearFitHomeActivity home = Robolectric.buildActivity(WearFitHomeActivity.class).setup().get();
        band.await(0x51, frame -> true);
        home.findViewById(R.id.pressureLayout).performClick();
        return Robolectric.buildActivity(BloodPressureListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aReadingFromTheBandIsListedKeptForTheHomeAndOpensItsDetail() throws Exception {
        BloodPressureListActivity screen = openFromHome();
        UniversalListView history = screen.findViewById(R.id.Common_LV);
        // The stored reading is listed before the band measures, so the new one goes above it
        Backend.await(() -> history.getAdapter().getCount() > 0);
        screen.findViewById(R.id.measureTv).performClick();
        assertArrayEquals(bytes(0xab, 0, 4, 0xff, 0x31, 0x21, 1), band.await(0x31, frame -> true));

        band.send(0x31, 0x21, 125, 82);
        assertEquals("125/82", text(screen.getWindow().getDecorView(), R.id.pressureTv));
        assertEquals(125, ProjectContext.helper.getInt("sava_BloodPressure_h"));
        assertEquals(82, ProjectContext.helper.getInt("sava_BloodPressure_l"));
        // The reading is the list's first row
        View row = history.getAdapter().getView(0, null, history.getListView());
        assertEquals("125/82mmhg", text(row, R.id.numTv));
        assertEquals("正常", text(row, R.id.stateTv));

        row.findViewById(R.id.rootLayout).performClick();
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        BloodPressureDetailActivity detail = Robolectric.buildActivity(BloodPressureDetailActivity.class, detailIntent).setup().get();
        assertEquals("125", text(detail.getWindow().getDecorView(), R.id.pressureHTv));
        assertEquals("82", text(detail.getWindow().getDecorView(), R.id.pressureLTv));
        assertEquals("正常", text(detail.getWindow().getDecorView(), R.id.heartReteStateTv));
    }

    @Test
    public void withoutAnAnswerInAMinuteTheBandIsStoppedAndTheMeasurementFails() throws Exception {
        BloodPressureListActivity screen = openFromHome();
        screen.findViewById(R.id.measureTv).performClick();
        band.await(0x31, frame -> frame[6] == 1);
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        band.run();
        assertArrayEquals(bytes(0xab, 0, 4, 0xff, 0x31, 0x21, 0), band.lastFrame(0x31));
        assertEquals("本次测量失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.measureLayout).getVisibility());
    }

    @Test
    public void aHighReadingShowsHigh() {
        BloodPressureDetailActivity detail = Robolectric.buildActivity(BloodPressureDetailActivity.class,
                new Intent().putExtra("intent_int", 150).putExtra("intent_string", 95)).setup().get();
        assertEquals("偏高", text(detail.getWindow().getDecorView(), R.id.heartReteStateTv));
    }
}
