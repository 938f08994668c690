/*
 * Stand-in for MPAndroidChart's components.XAxis, obfuscated setter names as the app calls them.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float granularity = 1f;

    /** setPosition */
    public void a(XAxisPosition position) {
        this.position = position;
    }

    /** setValueFormatter */
    public void a(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** setLabelCount */
    public void b(int count) {
        labelCount = count;
    }

    /** setGranularity */
    public void d(float granularity) {
        this.granularity = granularity;
    }
}
