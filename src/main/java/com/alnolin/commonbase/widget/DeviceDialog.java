package com.alnolin.commonbase.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnolin.commonbase.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date dialog at the bottom of the screen: year, month and day wheels between a first and a last
 * date ("yyyy-MM-dd"), starting on the last one. Confirm hands the picked date ("yyyy-MM-dd", or
 * "yyyy-MM" without the day wheel) to the listener and closes. An empty first date means 100
 * years before the last; an empty last date means today.
 */
public class DeviceDialog extends Dialog {
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private final Calendar first = Calendar.getInstance();
    private final Calendar last = Calendar.getInstance();
    private final DatePickerView yearPv;
    private final DatePickerView monthPv;
    private final DatePickerView dayPv;
    private int year;
    private int month;
    private int day;

    public DeviceDialog(Activity activity, String title, DateListener listener, String startDate,
                        String endDate, boolean showDay) {
        super(activity, R.style.BaseDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_date);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);

        parse(endDate, last);
        first.setTime(last.getTime());
        first.add(Calendar.YEAR, -100);
        parse(startDate, first);
        year = last.get(Calendar.YEAR);
        month = last.get(Calendar.MONTH) + 1;
        day = last.get(Calendar.DAY_OF_MONTH);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_back).setOnClickListener(v -> cancel());
        findViewById(R.id.tv_close).setOnClickListener(v -> cancel());
        findViewById(R.id.tv_select).setOnClickListener(v -> {
            String date = showDay ? String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day)
                    : String.format(Locale.CHINA, "%d-%02d", year, month);
            listener.OnConfirmListener(date);
            dismiss();
        });
        yearPv = (DatePickerView) findViewById(R.id.yearPv);
        monthPv = (DatePickerView) findViewById(R.id.monthPv);
        dayPv = (DatePickerView) findViewById(R.id.dayPv);
        dayPv.setVisibility(showDay ? View.VISIBLE : View.GONE);
        yearPv.setOnSelectListener(text -> {
            year = Integer.parseInt(text);
            fill();
        });
        monthPv.setOnSelectListener(text -> {
            month = Integer.parseInt(text);
            fill();
        });
        dayPv.setOnSelectListener(text -> day = Integer.parseInt(text));
        fill();
    }

    /** Leaves the calendar as it is when the text is empty or no date. */
    private static void parse(String text, Calendar into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            into.setTime(FORMAT.parse(text));
        } catch (ParseException e) {
            // keeps the default
        }
    }

    /** Refills the wheels for the picked year and month, keeping the pick inside the range. */
    private void fill() {
        int firstYear = first.get(Calendar.YEAR);
        int lastYear = last.get(Calendar.YEAR);
        year = Math.max(firstYear, Math.min(lastYear, year));
        int fromMonth = year == firstYear ? first.get(Calendar.MONTH) + 1 : 1;
        int toMonth = year == lastYear ? last.get(Calendar.MONTH) + 1 : 12;
        month = Math.max(fromMonth, Math.min(toMonth, month));
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        boolean firstMonth = year == firstYear && month == first.get(Calendar.MONTH) + 1;
        boolean lastMonth = year == lastYear && month == last.get(Calendar.MONTH) + 1;
        int fromDay = firstMonth ? first.get(Calendar.DAY_OF_MONTH) : 1;
        int toDay = lastMonth ? last.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(fromDay, Math.min(toDay, day));
        show(yearPv, firstYear, lastYear, year);
        show(monthPv, fromMonth, toMonth, month);
        show(dayPv, fromDay, toDay, day);
    }

    private static void show(DatePickerView picker, int from, int to, int selected) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.valueOf(i));
        }
        picker.setData(items);
        picker.setSelected(String.valueOf(selected));
    }

    public void setShowBackButton(boolean show) {
        findViewById(R.id.tv_back).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowCloseButton(boolean show) {
        findViewById(R.id.tv_close).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public interface DateListener {
        void OnConfirmListener(String date);
    }
}
