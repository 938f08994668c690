package com.tormeria.mylibrary.model;

import com.ralrolor.projectframe.annotation.MethodTag;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.StringUtils;

/**
 * One blood-pressure reading in mmHg, from the band or from a list row
 * ({"systolic", "diastolic", "create_time"}).
 */
public class BloodPressureRecord {

    private int bloodPressureHigh;
    private int bloodPressureLow;
    private long timeInMillis;
    // 0 stored on the band, 1 single measurement, 2 repeated measurement
    private int type;

    public int getBloodPressureHigh() {
        return bloodPressureHigh;
    }

    public void setBloodPressureHigh(int bloodPressureHigh) {
        this.bloodPressureHigh = bloodPressureHigh;
    }

    @MethodTag("systolic")
    public void setSystolic(Object systolic) {
        bloodPressureHigh = StringUtils.toInt(String.valueOf(systolic));
    }

    public int getBloodPressureLow() {
        return bloodPressureLow;
    }

    public void setBloodPressureLow(int bloodPressureLow) {
        this.bloodPressureLow = bloodPressureLow;
    }

    @MethodTag("diastolic")
    public void setDiastolic(Object diastolic) {
        bloodPressureLow = StringUtils.toInt(String.valueOf(diastolic));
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
