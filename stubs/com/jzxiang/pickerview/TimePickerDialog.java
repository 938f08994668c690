/*
 * Stand-in for jzxiang's TimePickerDialog (com.jzxiang.pickerview): a dialog fragment with an
 * hour and a minute wheel. Confirm reports the start time with the picked hour and minute (its
 * date kept) and closes; cancel just closes. Built through Builder.
 */
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    public static class Builder {
        private Type type = Type.HOURS_MINS;
        private OnDateSetListener callback;
        private String title = "";
        private long currentMillis = System.currentTimeMillis();
        private int themeColor = Color.parseColor("#E60012");
        private int wheelTextSize = 12;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        /** The time the wheels start at. */
        public Builder setCurrentMillseconds(long millis) {
            this.currentMillis = millis;
            return this;
        }

        /** Colour of the title bar's buttons. */
        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        /** The wheels' text size, in sp. */
        public Builder setWheelItemTextSize(int size) {
            this.wheelTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }

    private Builder builder;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;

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
                builder.callback.onDateSet(this, pickedMillis());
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
