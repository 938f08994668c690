/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): formatter.ValueFormatter, which turns
 * a chart value into its label.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** The label of a value. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
