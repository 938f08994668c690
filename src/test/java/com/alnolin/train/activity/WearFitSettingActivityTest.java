package com.alnolin.train.activity;

import static com.alnolin.train.activity.BandLink.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.train.R;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Band settings: battery, a switch saved on the server and sent to the band, clearing the band. */
@RunWith(RobolectricTestRunner.class)
public class WearFitSettingActivityTest extends BandScreenTest {
    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void raiseToWakeIsSavedThenSentAndClearingAsksFirst() throws Exception {
        band.send(0x91, 0, 0, 80);
        WearFitHomeActivity home = Robolectric.buildActivity(WearFitHomeActivity.class).setup().get();
        band.await(0x51, frame -> true);
        home.findViewById(R.id.settingTv).performClick();
        WearFitSettingActivity screen = Robolectric.buildActivity(WearFitSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("80%", ((TextView) root.findViewById(R.id.batteryTv)).getText().toString());
        band.until(() -> icon(root, R.id.brightIv) == R.drawable.icon_add_group_verify_n);

        root.findViewById(R.id.brightIv).performClick();
        assertArrayEquals(bytes(0xab, 0, 3, 0xff, 0x77, 1), band.await(0x77, frame -> true));
        assertEquals(R.drawable.icon_add_group_verify_y, icon(root, R.id.brightIv));
        String stored = band.askUntil(answer -> ApiClient.getInstance().fetchSportRingSetting("getSetting", BandLink.ADDRESS,
                data -> answer.accept(JsonMapUtils.getString(data.getResultMap(), "handon_screen"))), "1"::equals);
        assertEquals("1", stored);

        root.findViewById(R.id.clearLayout).performClick();
        assertNull(band.lastFrame(0x23));
        BandLink.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除");
        band.run();
        assertArrayEquals(bytes(0xab, 0, 2, 0xff, 0x23), band.lastFrame(0x23));

        // The reminders get the settings the server gave
        root.findViewById(R.id.remindLayout).performClick();
        Intent remind = shadowOf(screen).getNextStartedActivity();
        assertEquals(WearFitRemindActivity.class.getName(), remind.getComponent().getClassName());
        assertTrue(remind.getSerializableExtra("intent_bean") instanceof HashMap);
    }

    @Test
    public void firmwareShowsTheBandsVersion() throws Exception {
        WearFitUpdataActivity screen = Robolectric.buildActivity(WearFitUpdataActivity.class).setup().get();
        band.await(0x92, frame -> true);
        band.send(0x92, 0, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 14);
        View root = screen.getWindow().getDecorView();
        assertEquals("V1.05", ((TextView) root.findViewById(R.id.versionTv)).getText().toString());
        assertEquals("14", ((TextView) root.findViewById(R.id.protocolTv)).getText().toString());
    }
}
