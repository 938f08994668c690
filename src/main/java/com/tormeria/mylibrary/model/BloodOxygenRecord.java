package com.tormeria.mylibrary.model;

import com.ralrolor.projectframe.annotation.MethodTag;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.StringUtils;

/**
 * One blood-oxygen reading (percent), from the band or from a bloodoxygenList row
 * ({"saturation", "create_time"}).
 */
public class BloodOxygenRecord {

    private int bloodOxygen;
    private long timeInMillis;
    // 0 stored on the band, 1 single measurement, 2 repeated measurement
    private int type;

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    /**
     * Rows from the server carry text, rows built on the phone a number.
     */
    @MethodTag("saturation")
    public void setSaturation(Object saturation) {
        bloodOxygen = StringUtils.toInt(String.valueOf(saturation));
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    @MethodTag("create_time")
    public void setCreate_time(String createTime) {
        timeInMillis = DateUtils.parseDateTime(createTime);
    }

    public void setType(int type) {
        this.type = type;
    }
}
