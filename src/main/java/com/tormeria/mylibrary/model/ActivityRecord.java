package com.tormeria.mylibrary.model;

/**
 * One hour of activity stored on the band (sync reply 0x51/0x20): totals for the hour, the two
 * distance and calorie values, and the running part.
 */
public class ActivityRecord {

    private int totalCalories;
    private int totalSteps;
    private int distance1;
    private int distance2;
    private int calories1;
    private int calories2;
    private long timeInMillis;
    // running bouts and duration in minutes
    private int runningBout;
    private int runningDuration;
    private int runningSteps;

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setDistance1(int distance1) {
        this.distance1 = distance1;
    }

    public void setDistance2(int distance2) {
        this.distance2 = distance2;
    }

    public void setCalories1(int calories1) {
        this.calories1 = calories1;
    }

    public void setCalories2(int calories2) {
        this.calories2 = calories2;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void setRunningBout(int runningBout) {
        this.runningBout = runningBout;
    }

    public void setRunningDuration(int runningDuration) {
        this.runningDuration = runningDuration;
    }

    public void setRunningSteps(int runningSteps) {
        this.runningSteps = runningSteps;
    }
}
