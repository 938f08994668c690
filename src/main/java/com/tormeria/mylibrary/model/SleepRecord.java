package com.tormeria.mylibrary.model;

/**
 * One night stored on the band (sync reply 0x51/0x08). Bed and sleep times are the band's
 * three-byte values; light and deep sleep are in minutes.
 */
public class SleepRecord {

    private int bedTime;
    private int sleepTime;
    private int lightSleep;
    private int deepSleep;
    private int wakeCount;
    private long timeInMillis;

    public void setBedTime(int bedTime) {
        this.bedTime = bedTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setWakeCount(int wakeCount) {
        this.wakeCount = wakeCount;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
