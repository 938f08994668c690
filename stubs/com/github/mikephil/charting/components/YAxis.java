/*
 * Stand-in for MPAndroidChart's components.YAxis, obfuscated setter names as the app calls them.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean forceLabels;
    private float spaceTop = 10f;
    private float axisMinimum = Float.NaN;

    /** setLabelCount(count, force) */
    public void a(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    /** setPosition */
    public void a(YAxisLabelPosition position) {
        this.position = position;
    }

    /** setAxisMinimum */
    public void c(float minimum) {
        axisMinimum = minimum;
    }

    /** setSpaceTop: percent of the range left free above the largest value */
    public void g(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
