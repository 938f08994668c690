package com.tormeria.mylibrary.model;

/**
 * One sport session stored on the band (reply 0x52): the sport mode, its day and its value.
 */
public class SportRecord {

    private int model;
    private String date;
    private int value;
    private long timeInMillis;

    public void setModel(int model) {
        this.model = model;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
