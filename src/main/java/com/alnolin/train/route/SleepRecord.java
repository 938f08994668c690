/*
 * Sleep entry bean whose setters are tagged with the keys deepsleep, sleeptime and create_time.
 * Light sleep and creation time are derived on each read, and compareTo sorts records newest
 * first.
 */
package com.alnolin.train.route;

import com.alnolin.commonbase.bean.BaseBean;
import com.ralrolor.projectframe.annotation.MethodTag;
import com.ralrolor.projectframe.util.DateUtils;

public class SleepRecord extends BaseBean implements Comparable {
    private int deepsleep;
    private int sleepTime;
    private String time;

    private int timeInMillis;

    private String date = "";

    /**
     * Orders records newest first: diff is the other record's time minus this one's, so a later
     * record gives 1 and this one sorts after it (this 1000, other 2000: diff 1000, returns 1).
     * Comparing the long directly avoids the overflow that casting it to int could cause; a
     * non-SleepRecord argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        long diff = ((SleepRecord) o).getCreate_time() - getCreate_time();
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        }
        return 0;
    }

    public long getCreate_time() {
        return DateUtils.parseDateTime(time);
    }

    public String getDate() {
        return date;
    }

    public int getDeepsleep() {
        return deepsleep;
    }

    /**
     * Derived rather than stored: sleepTime 420 and deepsleep 150 give 270.
     */
    public int getLightsleep() {
        return sleepTime - deepsleep;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    /**
     * Reparses the raw time on every call and reformats it with DateUtils, so the returned string
     * can differ from the stored one.
     */
    public String getTime() {
        return DateUtils.formatTimestamp(DateUtils.parseDateTime(time), "");
    }

    public int getTimeInMillis() {
        return timeInMillis;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @MethodTag("deepsleep")
    public void setDeepsleep(int deepsleep) {
        this.deepsleep = deepsleep;
    }

    @MethodTag("sleeptime")
    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    @MethodTag("create_time")
    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeInMillis(int timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
