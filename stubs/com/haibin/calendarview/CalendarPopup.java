/*
 * Stand-in for the calendar popup the app builds on CalendarView by huanghaibin
 * (com.haibin.calendarview): a drop-down month view under a view. The header steps between months,
 * which reports the month and its first day as the selection (not a tap); tapping a day reports it
 * through OnCalendarSelectListener.onCalendarSelect(Calendar, true).
 */
package com.haibin.calendarview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CalendarPopup {

    /** The popup's listener. */
    public interface OnCalendarSelectListener {
        /** A day outside the selectable range was tapped; this popup has no range limit. */
        void onCalendarOutOfRange(Calendar day);

        /** The selected day changed; the flag is true when it was tapped. */
        void onCalendarSelect(Calendar day, boolean selected);

        /** The shown month changed; the value is year * 100 + month. */
        void onMonthChange(int yearMonth);
    }

    private Activity activity;
    private PopupWindow popup;
    private LinearLayout content;
    private OnCalendarSelectListener listener;
    private int shownYear;
    private int shownMonth;

    /** Builds the popup on the current month and shows it under anchor. */
    public void show(Activity activity, View anchor, OnCalendarSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        java.util.Calendar now = java.util.Calendar.getInstance();
        shownYear = now.get(java.util.Calendar.YEAR);
        shownMonth = now.get(java.util.Calendar.MONTH) + 1;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        fill();
        show(anchor);
    }

    /** Closes the popup. */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Shows the popup again under anchor. */
    public void show(View anchor) {
        if (popup != null && !popup.isShowing()) {
            popup.showAsDropDown(anchor);
        }
    }

    private void step(int months) {
        int index = shownYear * 12 + (shownMonth - 1) + months;
        shownYear = index / 12;
        shownMonth = index % 12 + 1;
        fill();
        listener.onMonthChange(shownYear * 100 + shownMonth);
        listener.onCalendarSelect(new Calendar(shownYear, shownMonth, 1), false);
    }

    private void fill() {
        content.removeAllViews();
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = cell("<");
        prev.setOnClickListener(v -> step(-1));
        TextView title = cell(shownYear + "年" + shownMonth + "月");
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5));
        TextView next = cell(">");
        next.setOnClickListener(v -> step(1));
        header.addView(prev);
        header.addView(title);
        header.addView(next);
        content.addView(header);

        LinearLayout week = new LinearLayout(activity);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            week.addView(cell(name));
        }
        content.addView(week);

        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < offset + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(activity);
                content.addView(row);
            }
            if (i < offset) {
                row.addView(cell(""));
                continue;
            }
            final Calendar day = new Calendar(shownYear, shownMonth, i - offset + 1);
            TextView dayView = cell(String.valueOf(day.getDay()));
            dayView.setOnClickListener(v -> listener.onCalendarSelect(day, true));
            row.addView(dayView);
        }
        // Fills the last row so its cells keep the column width.
        while (row != null && row.getChildCount() < 7) {
            row.addView(cell(""));
        }
    }

    private TextView cell(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }
}
