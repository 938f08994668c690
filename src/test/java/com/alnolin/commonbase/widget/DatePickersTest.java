package com.alnolin.commonbase.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.alnolin.commonbase.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The date pickers the back-office forms use: what they hand back, and the range they keep to. */
@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
    }

    private static NumberPicker wheel(int id) {
        return (NumberPicker) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void aDateOutsideTheRangeIsPulledBackIntoIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AtomicReference<String> picked = new AtomicReference<>();
        DatePicker picker = new DatePicker(activity, "Birthday", picked::set, "1949-10-01", "2020-06-15", true);
        picker.setShowTime(false);

        picker.show("2030-01-01", picked::set);
        assertEquals(2020, wheel(R.id.dateYearWheel).getMaxValue());
        assertEquals(6, wheel(R.id.dateMonthWheel).getMaxValue());
        confirm();
        assertEquals("2020-06-15", picked.get());

        picker.show("1900-02-03", picked::set);
        confirm();
        assertEquals("1949-10-01", picked.get());
    }

    @Test
    public void theTimeWheelsAddTheTimeToThePick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AtomicReference<String> picked = new AtomicReference<>();
        DateTimePicker withTime = new DateTimePicker(activity, "选择时间", picked::set, "2024-05-01 08:00", "2025-05-01 08:00");
        withTime.setShowTime(true);
        withTime.setShowSeconds(false);
        withTime.show("2024-05-01 09:30");
        confirm();
        assertEquals("2024-05-01 09:30", picked.get());

        DatePickerPopup dateOnly = new DatePickerPopup(activity, "Birthday", picked::set, "", "2024-05-01", true);
        dateOnly.setHourVisible(false);
        dateOnly.setMinuteVisible(false);
        dateOnly.setSecondVisible(false);
        dateOnly.showWithDate("2024-04-30", picked::set);
        assertEquals(View.GONE, wheel(R.id.dateHourWheel).getVisibility());
        confirm();
        assertEquals("2024-04-30", picked.get());
    }

    @Test
    public void aTimestampIsNoDateSoThePickerOpensOnToday() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AtomicReference<String> picked = new AtomicReference<>();
        DatePicker picker = new DatePicker(activity, "Birthday", picked::set, "", "", true);
        picker.setShowTime(false);
        picker.show("1718000000000", picked::set);
        confirm();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), picked.get());
    }
}
