package com.alnolin.commonbase.widget;

import android.content.Context;

/**
 * Date picker dialog (year, month, day) with a button that jumps to today. The title, the line
 * under the header and the today button can be hidden.
 */
public class DateDialog extends DateWheelDialog {

    public DateDialog(Context context, String title, OnDatePickedListener listener,
                      String startDate, String endDate, boolean cancelable) {
        super(context, title, listener, startDate, endDate, cancelable);
        setTimeShown(false);
        setWheelShown(SECOND, false);
        setTodayShown(true);
    }

    public void setShowTitle(boolean show) {
        setTitleShown(show);
    }

    public void setShowDivider(boolean show) {
        setDividerShown(show);
    }

    public void setShowToday(boolean show) {
        setTodayShown(show);
    }
}
