/*
 * Stand-in for MPAndroidChart's components.ComponentBase: what every part of a chart (axis,
 * legend, description) has. Obfuscated setter names as the app calls them.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = 10f;

    /** setEnabled */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextSize */
    public void a(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
