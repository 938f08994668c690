package com.alnolin.commonbase.widget;

import android.content.Context;

/**
 * Date picker dialog with the weekday of the selected date above the wheels. Each show() names
 * the listener that gets the picked date; the constructor's listener is the fallback.
 */
public class DatePickerDialog extends DateWheelDialog {

    public DatePickerDialog(Context context, String title, OnDatePickedListener listener,
                            String startDate, String endDate, boolean cancelable) {
        super(context, title, listener, startDate, endDate, cancelable);
        setWeekShown(true);
    }

    /** Opens on date; the pick goes to listener. */
    public void show(String date, OnDatePickedListener listener) {
        open(date, listener);
    }

    /** The weekday line. */
    public void setShowWeek(boolean show) {
        setWeekShown(show);
    }

    /** Hour and minute wheels; the picked text then ends in " HH:mm". */
    public void setShowTime(boolean show) {
        setTimeShown(show);
        setWheelShown(SECOND, false);
    }

    /** The "日" after the day wheel. */
    public void setShowDay(boolean show) {
        setUnitShown(DAY, show);
    }
}
