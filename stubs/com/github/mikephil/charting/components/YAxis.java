/*
 * Stand-in for MPAndroidChart's components.YAxis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean forceLabels;
    private float spaceTop = 10f;
    private float axisMinimum = Float.NaN;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setAxisMinimum(float minimum) {
        axisMinimum = minimum;
    }

    /** Percent of the range left free above the largest value. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
