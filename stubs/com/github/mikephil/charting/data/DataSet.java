/*
 * Stand-in for MPAndroidChart's data.DataSet: the entries of one series and how they are drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setDrawIcons(boolean draw) {
        drawIcons = draw;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    /** The colour of entry i; the colours repeat when there are fewer than entries. */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }
}
