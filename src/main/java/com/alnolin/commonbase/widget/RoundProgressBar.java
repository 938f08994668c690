/*
 * Draws a circular progress ring with fields inherited from HorizontalProgressBarWithNumber. The
 * full circle is drawn in the unreached colour with the thin stroke. The reached colour is then
 * drawn as an arc clockwise from twelve o'clock, with a stroke 2.5 times as thick and a length in
 * proportion to progress/max. The ring radius comes from the RoundProgressBarWidthNumber radius
 * attribute and defaults to 30dp. onMeasure turns any size that is not exact into the ring's
 * diameter plus padding.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.R;

/**
 * 类名：RoundProgressBar
 * 功能描述：圆形进度条
 */
public class RoundProgressBar extends HorizontalProgressBarWithNumber {

    private int radius = DensityUtil.dp2px(30);

    protected Paint textPaint2 = new Paint();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The reached stroke is 2.5 times the unreached one. For example, 4px becomes 10px after
        // the (int) cast.
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);

        radius = (int) attributes.getDimension(R.styleable.RoundProgressBarWidthNumber_radius, radius);
        attributes.recycle();
        textSize = DensityUtil.sp2px(50.0f);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeCap(Paint.Cap.ROUND);



        // Second paint: bold, in the inherited text colour, at the 50sp size set just above.
        textPaint2.setStyle(Paint.Style.STROKE);
        textPaint2.setAntiAlias(true);
        textPaint2.setDither(true);
        textPaint2.setStrokeCap(Paint.Cap.ROUND);

        textPaint2.setColor(textColor);
        textPaint2.setTextSize(textSize);
        textPaint2.setFakeBoldText(true);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        canvas.save();
        // Moves the origin inside the padding, so the ring is drawn with its centre at (radius,
        // radius).
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // draw progress
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(unreachedColor);
        textPaint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, textPaint);
        textPaint.setColor(reachedColor);
        textPaint.setStrokeWidth(reachedBarHeight);
        // Example: progress 25 of max 100 gives 90 degrees. Starting at -90 (twelve o'clock), the
        // arc ends at three o'clock.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, sweepAngle, false, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        // Undoes the translation so the canvas goes back in the state it was received.
        canvas.restore();

    }



    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int mWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // 取较大值
        int provideHeight = Math.max(reachedBarHeight, unreachedBarHeight);

        // wrap_content
        if (mHeightMode != View.MeasureSpec.EXACTLY) {
            // Example: radius 90px, strokes 4 and 10, no padding gives an exact size of 190px.
            int exceptHeight = getPaddingTop() + getPaddingBottom() + radius * 2 + provideHeight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(exceptHeight, View.MeasureSpec.EXACTLY);
        }

        if (mWidthMode != View.MeasureSpec.EXACTLY) {
            int exceptWidth = getPaddingLeft() + getPaddingRight() + radius * 2 + provideHeight;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(exceptWidth, View.MeasureSpec.EXACTLY);

        }

        super.onMeasure(heightMeasureSpec, heightMeasureSpec);

    }

}
