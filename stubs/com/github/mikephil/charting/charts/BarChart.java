/*
 * Stand-in for MPAndroidChart's charts.BarChart: keeps its bar data and axes and draws one bar per
 * entry from the x axis up, its x label (through the x axis' formatter) below it and its value
 * above it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

public class BarChart extends Chart {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    /** Values are labelled only while the chart shows fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /** The data's values changed; redraws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawNoData(canvas)) return;
        BarData barData = (BarData) data;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        int count = 0;
        for (int s = 0; s < barData.getDataSetCount(); s++) {
            for (BarEntry e : barData.getDataSetByIndex(s).getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
                count++;
            }
        }
        if (count == 0) return;
        maxY = maxY <= 0 ? 1f : maxY * (1 + axisLeft.getSpaceTop() / 100f);
        float textSize = dp(barData.getValueTextSize());
        float left = offset(0) + dp(8), right = getWidth() - offset(2) - dp(8);
        float top = offset(1) + textSize * 1.5f, bottom = getHeight() - offset(3) - dp(xAxis.getTextSize()) * 1.8f;
        float slots = maxX - minX + 1;
        float slot = (right - left) / slots;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < barData.getDataSetCount(); s++) {
            BarDataSet set = barData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getValues().get(i);
                float cx = left + (e.getX() - minX + 0.5f) * slot;
                float half = slot * barData.getBarWidth() / 2f;
                float y = bottom - (bottom - top) * (e.getY() / maxY);
                GradientColor gradient = set.getGradientColor(i);
                paint.setStyle(Paint.Style.FILL);
                if (gradient != null) {
                    paint.setShader(new LinearGradient(0, y, 0, bottom, gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.CLAMP));
                } else {
                    paint.setColor(set.getColor(i));
                }
                canvas.drawRect(cx - half, y, cx + half, bottom, paint);
                paint.setShader(null);
                paint.setColor(barData.getValueTextColor());
                paint.setTextSize(textSize);
                if (count < maxVisibleValueCount) {
                    canvas.drawText(barData.formatValue(e.getY()), cx, drawValueAboveBar ? y - textSize * 0.4f : y + textSize * 1.2f, paint);
                }
                paint.setTextSize(dp(xAxis.getTextSize()));
                canvas.drawText(xAxis.getFormattedLabel(e.getX()), cx, bottom + dp(xAxis.getTextSize()) * 1.4f, paint);
            }
        }
    }
}
