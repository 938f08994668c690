package com.alnolin.commonbase.widget;

import android.content.Context;

/**
 * Date and time picker dialog: year to minute (and second while shown) between start and end.
 * show(date) reports to the constructor's listener, show(date, listener) to the given one.
 */
public class DateTimePicker extends DateWheelDialog {

    public DateTimePicker(Context context, String title, OnDatePickedListener listener,
                          String startDate, String endDate) {
        this(context, title, listener, startDate, endDate, true);
    }

    public DateTimePicker(Context context, String title, OnDatePickedListener listener,
                          String startDate, String endDate, boolean cancelable) {
        super(context, title, listener, startDate, endDate, cancelable);
    }

    public void show(String date) {
        open(date, null);
    }

    public void show(String date, OnDatePickedListener listener) {
        open(date, listener);
    }

    /** Hour and minute wheels; without them the picked text is "yyyy-MM-dd". */
    public void setShowTime(boolean show) {
        setTimeShown(show);
        if (!show) setWheelShown(SECOND, false);
    }

    public void setShowSeconds(boolean show) {
        setWheelShown(SECOND, show);
    }

    /** Whether a wheel wraps from its last value to its first. */
    @Override
    public void setLoop(boolean loop) {
        super.setLoop(loop);
    }

    /** Whether the dialog slides in and out. */
    public void setShowAnim(boolean animated) {
        setAnimated(animated);
    }
}
