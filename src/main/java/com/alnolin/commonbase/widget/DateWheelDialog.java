package com.alnolin.commonbase.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnolin.commonbase.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog with one wheel per field (year, month, day, hour, minute, second) for the date
 * pickers (DatePicker, DatePickerDialog, DatePickerPopup, DateDialog, DateTimePicker), which
 * differ only in the settings they offer. The wheels only reach times between the start and end
 * given to the constructor ("yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"; an empty
 * bound leaves that side open). Confirm hands the picked time to the listener, formatted with
 * the shown fields ("yyyy-MM-dd", plus " HH:mm" and ":ss" when the time wheels show), and closes.
 */
public abstract class DateWheelDialog extends Dialog {

    public interface OnDatePickedListener {
        void onPicked(String date);
    }

    static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private static final int[] WHEEL_IDS = {R.id.dateYearWheel, R.id.dateMonthWheel, R.id.dateDayWheel,
            R.id.dateHourWheel, R.id.dateMinuteWheel, R.id.dateSecondWheel};
    private static final int[] UNIT_IDS = {R.id.dateYearUnit, R.id.dateMonthUnit, R.id.dateDayUnit,
            R.id.dateHourUnit, R.id.dateMinuteUnit, R.id.dateSecondUnit};
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final OnDatePickedListener defaultListener;
    private OnDatePickedListener listener;
    private final int[] start;
    private final int[] end;
    private final int[] value = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final boolean[] shown = {true, true, true, true, true, true};
    private final TextView titleView;
    private final TextView weekView;
    private boolean weekShown = false;

    protected DateWheelDialog(Context context, String title, OnDatePickedListener listener,
                              String startDate, String endDate, boolean cancelable) {
        super(context, R.style.BaseDialog);
        this.defaultListener = listener;
        int[] lower = parse(startDate, false);
        int[] upper = parse(endDate, true);
        this.start = lower != null ? lower : MIN.clone();
        this.end = upper != null ? upper : MAX.clone();
        setCancelable(cancelable);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_wheel);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = metrics.widthPixels;
        window.setAttributes(params);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        weekView = (TextView) findViewById(R.id.dateWeekTv);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            wheels[i] = (NumberPicker) findViewById(WHEEL_IDS[i]);
            wheels[i].setFormatter(v -> field == YEAR ? String.valueOf(v) : String.format(Locale.US, "%02d", v));
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                value[field] = newVal;
                refresh();
            });
        }
        findViewById(R.id.tv_cancle).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_select).setOnClickListener(v -> {
            String picked = getPicked();
            dismiss();
            listener().onPicked(picked);
        });
        findViewById(R.id.dateTodayTv).setOnClickListener(v -> {
            select(now());
            refresh();
        });
        setTodayShown(false);
        select(now());
        refresh();
    }

    private OnDatePickedListener listener() {
        return listener != null ? listener : defaultListener;
    }

    /**
     * Opens on the given time (now when it is empty or unreadable). The picked time goes to the
     * given listener, or to the constructor's one when it is null.
     */
    protected void open(String date, OnDatePickedListener listener) {
        this.listener = listener;
        int[] fields = parse(date, false);
        select(fields != null ? fields : now());
        refresh();
        show();
    }

    /** The selected time in the format of the shown fields. */
    private String getPicked() {
        // The wheels hold the selection (also when set without a scroll); refresh keeps it in range.
        for (int i = 0; i < 6; i++) {
            value[i] = wheels[i].getValue();
        }
        refresh();
        StringBuilder text = new StringBuilder(String.format(Locale.US, "%04d-%02d-%02d",
                value[YEAR], value[MONTH], value[DAY]));
        if (shown[HOUR]) text.append(String.format(Locale.US, " %02d", value[HOUR]));
        if (shown[MINUTE]) text.append(String.format(Locale.US, ":%02d", value[MINUTE]));
        if (shown[SECOND]) text.append(String.format(Locale.US, ":%02d", value[SECOND]));
        return text.toString();
    }

    protected void setWheelShown(int field, boolean show) {
        shown[field] = show;
        wheels[field].setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(UNIT_IDS[field]).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Hour and minute wheels. */
    protected void setTimeShown(boolean show) {
        setWheelShown(HOUR, show);
        setWheelShown(MINUTE, show);
    }

    /** The unit after a wheel ("年", "月", "日"). */
    protected void setUnitShown(int field, boolean show) {
        findViewById(UNIT_IDS[field]).setVisibility(show && shown[field] ? View.VISIBLE : View.GONE);
    }

    /** The weekday of the selected date above the wheels. */
    protected void setWeekShown(boolean show) {
        weekShown = show;
        refresh();
    }

    /** The button that jumps to today. */
    protected void setTodayShown(boolean show) {
        findViewById(R.id.dateTodayTv).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setTitleShown(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setDividerShown(boolean show) {
        findViewById(R.id.dateDivider).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether a wheel wraps from its last value to its first. */
    protected void setLoop(boolean loop) {
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(loop);
        }
    }

    /** Whether the dialog slides in and out. */
    protected void setAnimated(boolean animated) {
        getWindow().setWindowAnimations(animated ? android.R.style.Animation_InputMethod : 0);
    }

    /** Selects the time, or the nearer bound when it lies outside them. */
    private void select(int[] fields) {
        int[] chosen = compare(fields, start) < 0 ? start : compare(fields, end) > 0 ? end : fields;
        System.arraycopy(chosen, 0, value, 0, 6);
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 6; i++) {
            if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        }
        return 0;
    }

    /**
     * Narrows each wheel to the values the bounds allow given the fields before it (a month of
     * the start year begins at the start month, and so on) and keeps the selection inside.
     */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int max = i == DAY ? daysIn(value[YEAR], value[MONTH]) : MAX[i];
            int lo = atStart ? start[i] : MIN[i];
            int hi = atEnd ? Math.min(end[i], max) : max;
            if (hi < lo) hi = lo;
            value[i] = Math.max(lo, Math.min(hi, value[i]));
            wheels[i].setMinValue(lo);
            wheels[i].setMaxValue(hi);
            wheels[i].setValue(value[i]);
            atStart &= value[i] == start[i];
            atEnd &= value[i] == end[i];
        }
        if (weekShown) {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(value[YEAR], value[MONTH] - 1, value[DAY]);
            weekView.setText(WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        weekView.setVisibility(weekShown ? View.VISIBLE : View.GONE);
    }

    private static int daysIn(int year, int month) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        return day.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int[] now() {
        Calendar now = Calendar.getInstance();
        return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
    }

    /**
     * The fields of a time text; the fields it leaves out are the smallest (or, for an upper
     * bound, the largest) they can be. Null when the text holds no date.
     */
    private static int[] parse(String text, boolean upper) {
        List<Integer> numbers = new ArrayList<>();
        if (text != null) {
            for (String part : text.trim().split("[^0-9]+")) {
                if (!part.isEmpty()) {
                    try {
                        numbers.add(Integer.parseInt(part));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        if (numbers.size() < 3) {
            return null;
        }
        int[] fields = (upper ? MAX : MIN).clone();
        for (int i = 0; i < 6 && i < numbers.size(); i++) {
            fields[i] = numbers.get(i);
        }
        return fields;
    }
}
