/*
 * Treadmill reading of three integers, incline, speed and time, each with a setter tagged by the
 * same name.
 */
package com.alnolin.commonbase.bean;

import com.ralrolor.projectframe.annotation.MethodTag;

public class TreadmillData extends BaseBean {
    /**
     * No units are set here; all three stay 0 until their setters run.
     */
    private int incline;
    private int speed;
    private int time;

    public int getIncline() {
        return incline;
    }
    @MethodTag(value = "incline")
    public void setIncline(int incline) {
        this.incline = incline;
    }

    public int getSpeed() {
        return speed;
    }
    @MethodTag(value = "speed")
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTime() {
        return time;
    }
    @MethodTag(value = "time")
    public void setTime(int time) {
        this.time = time;
    }
}
