package com.alnolin.commonbase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that counts down once a second from the seconds given to start(). Each tick builds the
 * remaining time from the parts switched on (days, hours, minutes; seconds always), with units
 * ("1天02时03分04秒", displayMode 0) or colons ("02:03:04", any other mode), after the prefix. The
 * tick listener gets it and sets the text itself; without one the view shows it. getTimeIndexes()
 * gives the start/end pairs of the numbers in the last built time. At zero the finish listener runs.
 */
public class CountDownTextView extends TextView {

    public interface TickListener {
        void onTick(long totalRemain, String showTime, CountDownTextView countDownTextView);
    }

    public interface FinishListener {
        void onFinish();
    }

    /** 0: numbers with units; otherwise numbers joined by colons. */
    public int displayMode = 0;
    private String prefixText = "";
    private boolean showDay = true;
    private boolean showHour = true;
    private boolean showMinute = true;
    private TickListener tickListener;
    private FinishListener finishListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainSeconds;
    private int[] timeIndexes = new int[0];

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainSeconds--;
            show();
            if (remainSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText == null ? "" : prefixText;
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
    }

    public void setShowHour(boolean showHour) {
        this.showHour = showHour;
    }

    public void setShowMinute(boolean showMinute) {
        this.showMinute = showMinute;
    }

    public void setOnTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void setOnFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Starts (or restarts) the count from the given seconds, fractions dropped. Zero or less
     * finishes at once.
     */
    public void start(float seconds) {
        handler.removeCallbacks(tick);
        remainSeconds = Math.max(0, (long) seconds);
        show();
        if (remainSeconds > 0) {
            handler.postDelayed(tick, 1000);
        } else if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    /** Start/end pairs (end exclusive) of the numbers in the last time built. */
    public int[] getTimeIndexes() {
        return timeIndexes;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    private void show() {
        String showTime = buildTime(remainSeconds);
        if (tickListener != null) {
            tickListener.onTick(remainSeconds, showTime, this);
        } else {
            setText(showTime);
        }
    }

    /**
     * Parts left out roll into the next shown one: without days, 26 hours show as 26 hours.
     */
    String buildTime(long seconds) {
        long rest = seconds;
        List<Long> values = new ArrayList<>();
        List<String> units = new ArrayList<>();
        if (showDay) {
            values.add(rest / 86400);
            units.add("天");
            rest %= 86400;
        }
        if (showHour) {
            values.add(rest / 3600);
            units.add("时");
            rest %= 3600;
        }
        if (showMinute) {
            values.add(rest / 60);
            units.add("分");
            rest %= 60;
        }
        values.add(rest);
        units.add("秒");

        StringBuilder text = new StringBuilder(prefixText);
        int[] indexes = new int[values.size() * 2];
        for (int i = 0; i < values.size(); i++) {
            if (displayMode != 0 && i > 0) {
                text.append(':');
            }
            indexes[i * 2] = text.length();
            text.append(String.format("%02d", values.get(i)));
            indexes[i * 2 + 1] = text.length();
            if (displayMode == 0) {
                text.append(units.get(i));
            }
        }
        timeIndexes = indexes;
        return text.toString();
    }
}
