/*
 * Stand-in for MPAndroidChart's components.Description: the chart's corner text.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
