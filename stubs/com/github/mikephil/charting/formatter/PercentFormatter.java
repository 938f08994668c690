/*
 * Stand-in for MPAndroidChart's formatter.PercentFormatter: labels a value as a percentage
 * ("12.5 %") when its pie chart shows percent values, else as the plain value.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {

    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        String number = String.format(Locale.US, "%.1f", value);
        return chart.isUsePercentValues() ? number + " %" : number;
    }
}
