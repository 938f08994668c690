package com.alnolin.train.activity;

import static com.alnolin.train.activity.BandLink.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.train.R;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sedentary reminder and do-not-disturb times: an end before the start is refused; a good one is saved and sent. */
@RunWith(RobolectricTestRunner.class)
public class WearFitTimeChangeActivityTest extends BandScreenTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the time, turns the picker's wheels and confirms. */
    private void pick(WearFitTimeChangeActivity screen, int id, int hour, int minute) throws InterruptedException {
        screen.findViewById(id).performClick();
        band.run();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("abc");
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(dialog.getView(), wheels);
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        BandLink.clickText(dialog.getView(), "确定");
        band.run();
    }

    private WearFitTimeChangeActivity open(boolean sedentary, HashMap<String, Object> settings) throws Exception {
        WearFitRemindActivity remind = Robolectric.buildActivity(WearFitRemindActivity.class,
                new Intent().putExtra("intent_bean", settings)).setup().get();
        remind.findViewById(sedentary ? R.id.sitLayout : R.id.notDisturbLayout).performClick();
        return Robolectric.buildActivity(WearFitTimeChangeActivity.class,
                org.robolectric.Shadows.shadowOf(remind).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndALaterOneIsSavedAndSent() throws Exception {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("remind_sedentary", "1");
        settings.put("sedentary_begintime", "2024-05-03 09:00:00");
        settings.put("sedentary_endtime", "2024-05-03 18:00:00");
        WearFitTimeChangeActivity screen = open(true, settings);
        View root = screen.getWindow().getDecorView();
        assertEquals("久坐提醒", text(root, R.id.hintTv));
        assertEquals("09:00", text(root, R.id.startTv));
        assertEquals("18:00", text(root, R.id.endTv));

        pick(screen, R.id.endTv, 8, 30);
        assertEquals("08:30", text(root, R.id.endTv));
        screen.findViewById(R.id.NavBar_RightText).performClick();
        assertEquals("结束时间需大于开始时间", ShadowToast.getTextOfLatestToast());
        assertNull(band.lastFrame(0x75));

        pick(screen, R.id.endTv, 18, 30);
        screen.findViewById(R.id.NavBar_RightText).performClick();
        assertArrayEquals(bytes(0xab, 0, 8, 0xff, 0x75, 1, 9, 0, 18, 30, 45), band.await(0x75, frame -> true));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        String stored = band.askUntil(answer -> ApiClient.getInstance().fetchSportRingSetting("getSetting", BandLink.ADDRESS,
                data -> answer.accept(JsonMapUtils.getString(data.getResultMap(), "sedentary_endtime"))),
                text -> !text.isEmpty());
        assertEquals("2024-05-03 18:30:00", stored);
    }

    @Test
    public void doNotDisturbIsSentWithoutAnInterval() throws Exception {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("disturb_mode", "0");
        settings.put("disturb_begintime", "2024-05-03 22:00:00");
        settings.put("disturb_endtime", "2024-05-03 23:30:00");
        WearFitTimeChangeActivity screen = open(false, settings);
        assertEquals("勿扰提醒", text(screen.getWindow().getDecorView(), R.id.hintTv));

        // With both times stored, the switch saves at once
        screen.findViewById(R.id.timeIv).performClick();
        assertArrayEquals(bytes(0xab, 0, 7, 0xff, 0x76, 1, 22, 0, 23, 30), band.await(0x76, frame -> true));
    }
}
