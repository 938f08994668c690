/*
 * Stand-in for MPAndroidChart's data.PieDataSet: the slices of a pie chart. Obfuscated setter
 * names as the app calls them.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float sliceSpace;
    private float selectionShift = 18f;
    private MPPointF iconsOffset = new MPPointF(0f, 0f);

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** setIconsOffset */
    public void a(MPPointF offset) {
        iconsOffset = offset;
    }

    /** setSelectionShift */
    public void c(float shift) {
        selectionShift = shift;
    }

    /** setSliceSpace: the gap between slices in dp */
    public void d(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
