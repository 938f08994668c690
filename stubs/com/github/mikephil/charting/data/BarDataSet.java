/*
 * Stand-in for MPAndroidChart's data.BarDataSet: the bars of one series.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private List<GradientColor> gradientColors;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setGradientColors(List<GradientColor> colors) {
        gradientColors = colors;
    }

    /** The fill of bar i, or null for a plain colour. */
    public GradientColor getGradientColor(int i) {
        return gradientColors == null || gradientColors.isEmpty() ? null : gradientColors.get(i % gradientColors.size());
    }
}
