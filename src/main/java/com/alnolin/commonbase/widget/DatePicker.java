package com.alnolin.commonbase.widget;

import android.content.Context;

/**
 * Date picker dialog: year, month and day wheels between start and end, hour and minute wheels
 * while the time shows. Each show() names the listener that gets the picked date; the
 * constructor's listener is the fallback.
 */
public class DatePicker extends DateWheelDialog {

    public DatePicker(Context context, String title, OnDatePickedListener listener,
                      String startDate, String endDate, boolean cancelable) {
        super(context, title, listener, startDate, endDate, cancelable);
    }

    /** Opens on date; the pick goes to listener. */
    public void show(String date, OnDatePickedListener listener) {
        open(date, listener);
    }

    /** Hour and minute wheels; the picked text then ends in " HH:mm". */
    public void setShowTime(boolean show) {
        setTimeShown(show);
        setWheelShown(SECOND, false);
    }

    /** The "年" after the year wheel. */
    public void setShowYear(boolean show) {
        setUnitShown(YEAR, show);
    }

    /** The "月" after the month wheel. */
    public void setShowMonth(boolean show) {
        setUnitShown(MONTH, show);
    }

    /** The "日" after the day wheel. */
    public void setShowDay(boolean show) {
        setUnitShown(DAY, show);
    }
}
