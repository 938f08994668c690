/*
 * Stand-in for MPAndroidChart's data.BarEntry: one bar, y high at position x.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
