package com.alnolin.commonbase.widget;

import android.content.Context;

/**
 * Date and time picker from the bottom of the screen, each time wheel switched on its own. The
 * picked text holds the date and the shown time fields ("yyyy-MM-dd HH:mm:ss" with all of them).
 */
public class DatePickerPopup extends DateWheelDialog {

    public DatePickerPopup(Context context, String title, OnDatePickedListener listener,
                           String startDate, String endDate, boolean cancelable) {
        super(context, title, listener, startDate, endDate, cancelable);
    }

    /** Opens on date; the pick goes to listener. */
    public void showWithDate(String date, OnDatePickedListener listener) {
        open(date, listener);
    }

    public void setHourVisible(boolean visible) {
        setWheelShown(HOUR, visible);
    }

    public void setMinuteVisible(boolean visible) {
        setWheelShown(MINUTE, visible);
    }

    public void setSecondVisible(boolean visible) {
        setWheelShown(SECOND, visible);
    }
}
