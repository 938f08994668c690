/*
 * Stand-in for MPAndroidChart's components.Legend, obfuscated setter names as the app calls them.
 * Keeps its layout settings; the stand-in charts draw no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm { SQUARE }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private float yOffset = 3f;

    /** setVerticalAlignment */
    public void a(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    /** setHorizontalAlignment */
    public void a(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    /** setOrientation */
    public void a(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** setForm */
    public void a(LegendForm form) {
        this.form = form;
    }

    /** setDrawInside */
    public void b(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** setYOffset */
    public void b(float yOffset) {
        this.yOffset = yOffset;
    }

    /** setFormSize */
    public void c(float formSize) {
        this.formSize = formSize;
    }

    /** setXEntrySpace */
    public void d(float space) {
        xEntrySpace = space;
    }

    /** setYEntrySpace */
    public void e(float space) {
        yEntrySpace = space;
    }
}
