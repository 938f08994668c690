package com.alnolin.train.activity;

import static com.alnolin.train.activity.BandLink.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.train.R;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The band's alarms: switch one off, add one on custom days; each is saved, then sent to the band. */
@RunWith(RobolectricTestRunner.class)
public class WearFitaClockActivityTest extends BandScreenTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The settings as getSetting gives them: one work-day alarm at 07:30. */
    private static HashMap<String, Object> settings() {
        HashMap<String, Object> alarm = new HashMap<>();
        alarm.put("hour", "07");
        alarm.put("minute", "30");
        alarm.put("period", 31);
        alarm.put("isOpen", 1);
        alarm.put("inode", 0);
        ArrayList<HashMap<String, Object>> alarms = new ArrayList<>();
        alarms.add(alarm);
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("alarm_clock", alarms);
        return settings;
    }

    private String storedAlarms(String expected) throws InterruptedException {
        return band.askUntil(answer -> ApiClient.getInstance().fetchSportRingSetting("getSetting", BandLink.ADDRESS,
                data -> answer.accept(JsonMapUtils.getString(data.getResultMap(), "alarm_clock")
                        .replace("\"", "").replace("=", ":"))), text -> text.contains(expected));
    }

    @Test
    public void anAlarmIsSwitchedOffAndANewOneAddedOnMondaysAndWednesdays() throws Exception {
        WearFitRemindActivity remind = Robolectric.buildActivity(WearFitRemindActivity.class,
                new Intent().putExtra("intent_bean", settings())).setup().get();
        remind.findViewById(R.id.alarmLayout).performClick();
        WearFitaClockActivity clocks = Robolectric.buildActivity(WearFitaClockActivity.class,
                shadowOf(remind).getNextStartedActivity()).setup().get();
        ListView list = clocks.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:30", text(row, R.id.timeTv));
        assertEquals("工作日", text(row, R.id.periodTv));

        row.findViewById(R.id.switchIv).performClick();
        assertArrayEquals(bytes(0xab, 0, 7, 0xff, 0x73, 0, 0, 7, 30, 31), band.await(0x73, frame -> true));
        storedAlarms("isOpen:0");

        // Add: a new alarm starts at 07:00, once
        clocks.findViewById(R.id.NavBar_RightText).performClick();
        WearFitClockChangeActivity change = Robolectric.buildActivity(WearFitClockChangeActivity.class,
                shadowOf(clocks).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.oneIv).getVisibility());
        change.findViewById(R.id.customLayout).performClick();
        ShadowActivity.IntentForResult forCustom = shadowOf(change).getNextStartedActivityForResult();

        WearFitClockCustomActivity custom = Robolectric.buildActivity(WearFitClockCustomActivity.class,
                forCustom.intent).setup().get();
        custom.findViewById(R.id.NavBar_RightText).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertFalse(custom.isFinishing());
        ListView days = custom.findViewById(R.id.listView);
        days.getAdapter().getView(0, null, days).findViewById(R.id.customLayout).performClick();
        days.getAdapter().getView(2, null, days).findViewById(R.id.customLayout).performClick();
        custom.findViewById(R.id.NavBar_RightText).performClick();
        assertTrue(custom.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        // Monday is bit 4, Wednesday bit 2
        assertEquals(20, shadowOf(custom).getResultIntent().getIntExtra("intent_int", 0));

        shadowOf(change).receiveResult(forCustom.intent, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        assertEquals(View.VISIBLE, change.findViewById(R.id.customIv).getVisibility());
        assertEquals(View.GONE, change.findViewById(R.id.oneIv).getVisibility());

        change.findViewById(R.id.NavBar_RightText).performClick();
        assertArrayEquals(bytes(0xab, 0, 7, 0xff, 0x73, 1, 1, 7, 0, 20), band.await(0x73, frame -> frame[5] == 1));
        assertTrue(change.isFinishing());
        String stored = storedAlarms("period:20");
        assertTrue(stored, stored.contains("inode:1"));
    }

    @Test
    public void eightAlarmsAreTheLimitSoNoMoreCanBeAdded() {
        HashMap<String, Object> settings = settings();
        ArrayList<Object> alarms = (ArrayList<Object>) settings.get("alarm_clock");
        for (int i = 1; i < 8; i++) {
            alarms.add(alarms.get(0));
        }
        WearFitaClockActivity clocks = Robolectric.buildActivity(WearFitaClockActivity.class,
                new Intent().putExtra("intent_bean", settings)).setup().get();
        assertFalse(clocks.findViewById(R.id.NavBar_RightText).isShown());
    }
}
