/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), obfuscated in the app as c.e_2:
 * formatter.ValueFormatter, which turns a chart value into its label.
 */
package com.github.mikephil.charting.c;

public abstract class e_2 {

    /** getFormattedValue: the label of a value. */
    public String a(float value) {
        return String.valueOf(value);
    }
}
