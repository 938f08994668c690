package com.tormeria.mylibrary.model;

/**
 * The band's step reply (0x32): the four values it reports, as received.
 */
public class StepRecord {

    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private long timeInMillis;

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }

    public void setFourthValue(int fourthValue) {
        this.fourthValue = fourthValue;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
