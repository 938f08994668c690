/*
 * Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview), obfuscated in the app: a
 * dialog fragment with an hour and a minute wheel. Confirm reports the start time with the
 * picked hour and minute (its date kept) and closes; cancel just closes. Built through a_2.
 */
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    /** Builder. */
    public static class a_2 {
        private com.jzxiang.pickerview.d.a_2 type = com.jzxiang.pickerview.d.a_2.HOURS_MINS;
        private com.jzxiang.pickerview.e.a_2 callback;
        private String title = "";
        private long currentMillis = System.currentTimeMillis();
        private int themeColor = Color.parseColor("#E60012");
        private int wheelTextSize = 12;

        /** setType */
        public a_2 a(com.jzxiang.pickerview.d.a_2 type) {
            this.type = type;
            return this;
        }

        /** setCallBack */
        public a_2 a(com.jzxiang.pickerview.e.a_2 callback) {
            this.callback = callback;
            return this;
        }

        /** setTitleStringId */
        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        /** setCurrentMillseconds: the time the wheels start at */
        public a_2 a(long millis) {
            this.currentMillis = millis;
            return this;
        }

        /** setThemeColor: colour of the title bar's buttons */
        public a_2 a(int color) {
            this.themeColor = color;
            return this;
        }

        /** setWheelItemTextSize, in sp */
        public a_2 b(int size) {
            this.wheelTextSize = size;
            return this;
        }

        /** build */
        public TimePickerDialog a() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }

    private a_2 builder;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;

    /** show */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView sure = button("确定");
        sure.setOnClickListener(v -> {
            if (builder.callback != null) {
                builder.callback.a(this, pickedMillis());
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(sure);
        root.addView(bar);

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(builder.currentMillis);
        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        hourWheel = wheel(23, start.get(Calendar.HOUR_OF_DAY));
        minuteWheel = wheel(59, start.get(Calendar.MINUTE));
        wheels.addView(hourWheel);
        wheels.addView(minuteWheel);
        root.addView(wheels);
        return root;
    }

    /** The start time with the wheels' hour and minute, seconds cleared. */
    long pickedMillis() {
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(builder.currentMillis);
        picked.set(Calendar.HOUR_OF_DAY, hourWheel.getValue());
        picked.set(Calendar.MINUTE, minuteWheel.getValue());
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        return picked.getTimeInMillis();
    }

    private NumberPicker wheel(int max, int value) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setFormatter(v -> String.format("%02d", v));
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(builder.themeColor);
        view.setTextSize(15);
        view.setPadding(40, 30, 40, 30);
        return view;
    }
}
