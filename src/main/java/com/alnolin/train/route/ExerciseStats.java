/*
 * Holds one exercise snapshot as plain values: elapsed time and step count as ints, distance,
 * current speed and calorie as floats, plus currPeiSu. It is Serializable, so the whole object can
 * be written with Java serialization. No value is derived from another.
 */
package com.alnolin.train.route;

import java.io.Serializable;

public class ExerciseStats implements Serializable {
    private int time;
    private float distance;
    private float currSpeed;
    private float calorie = 0;
    private int stepNum;
    /**
     * currPeiSu is an int kept separately from the float currSpeed; setting one never changes the
     * other.
     */
    private int currPeiSu;

    public float getCalorie() {
        return calorie;
    }

    public int getCurrPeiSu() {
        return currPeiSu;
    }

    public float getCurrSpeed() {
        return currSpeed;
    }

    public float getDistance() {
        return distance;
    }

    public int getStepNum() {
        return stepNum;
    }

    public int getTime() {
        return time;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setCurrPeiSu(int currPeiSu) {
        this.currPeiSu = currPeiSu;
    }

    public void setCurrSpeed(float currSpeed) {
        this.currSpeed = currSpeed;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
