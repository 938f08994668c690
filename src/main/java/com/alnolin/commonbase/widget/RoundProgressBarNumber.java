/*
 * Draws the same circular progress ring as RoundProgressBar and writes a label in its centre.
 * setPro animates from 0 toward a target. It sends a message to progressHandler, which adds 2
 * every 10ms through setProgress2 until the target is reached. setProgress2 shows the progress as
 * text, capped at the target, and setText writes the label directly. The label starts as "--%".
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.R;

/**
 * 类名：RoundProgressBarNumber
 * 功能描述：中间带数字的圆形进度条
 */

public class RoundProgressBarNumber extends HorizontalProgressBarWithNumber {

    private int radius = DensityUtil.dp2px(30);

    protected Paint textPaint3 = new Paint();

    private String text = "--%";


    public RoundProgressBarNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);

        radius = (int) attributes.getDimension(R.styleable.RoundProgressBarWidthNumber_radius, radius);
        attributes.recycle();
        textSize = DensityUtil.sp2px(50.0f);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint3.setStyle(Paint.Style.STROKE);
        textPaint3.setAntiAlias(true);
        textPaint3.setDither(true);
        textPaint3.setStrokeCap(Paint.Cap.ROUND);

        textPaint3.setColor(Color.parseColor("#1E1E1E"));
        textPaint3.setTextSize(textSize);
        textPaint3.setFakeBoldText(true);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // draw text
        float text_width = textPaint3.measureText(text);
        // This is the midpoint of ascent (negative) and descent. Subtracting half of it moves the
        // baseline down to about the vertical centre of the ring.
        float text_height = (textPaint3.descent() + textPaint3.ascent()) / 2;

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // draw progress
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(unreachedColor);
        textPaint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, textPaint);
        textPaint.setColor(reachedColor);
        textPaint.setStrokeWidth(reachedBarHeight);
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, sweepAngle, false, textPaint);

        textPaint.setStyle(Paint.Style.FILL);

        // Example: ascent -40 and descent 10 give text_height -15, so the baseline is at radius +
        // 7.5 + 8dp. The x value centres the measured text width on the ring.
        canvas.drawText(text, radius - text_width / 2, radius - text_height / 2 + DensityUtil.dp2px(8), textPaint3);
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
            // Outside EXACTLY mode, the size becomes padding plus diameter plus the thicker
            // stroke. For example, radius 90 with a 10px stroke gives 190.
            int exceptHeight = getPaddingTop() + getPaddingBottom() + radius * 2 + provideHeight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(exceptHeight, View.MeasureSpec.EXACTLY);
        }

        if (mWidthMode != View.MeasureSpec.EXACTLY) {
            int exceptWidth = getPaddingLeft() + getPaddingRight() + radius * 2 + provideHeight;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(exceptWidth, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(heightMeasureSpec, heightMeasureSpec);

    }

    private int currentProgress;

    private int targetProgress;

    /**
     * Handler() binds to the Looper of the thread that builds the view. Each message with code
     * 0x110 takes one step and schedules the next one 10ms later.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x110) {
                // Steps of 2 can overshoot. With target 7 the steps are 2, 4, 6, 8. At 8 the next
                // message stops the chain.
                if (currentProgress >= targetProgress) {
                    progressHandler.removeMessages(0x110);
                } else {
                    currentProgress = currentProgress + 2;
                    setProgress2(currentProgress);
                    progressHandler.sendEmptyMessageDelayed(0x110, 10);
                }
            }
        }
    };

    public void setPro(int targetProgress) {
        this.targetProgress = targetProgress;
        // Resets the bar and the counter before the first step, so each animation starts from
        // empty.
        setProgress(0);
        currentProgress = 0;
        progressHandler.sendEmptyMessage(0x110);
    }

    //设置进度
    public void setProgress2(int progress) {
        // The label never shows more than the target. With target 7 and progress 8, the text is
        // "7" while the bar draws 8.
        if (progress >= this.targetProgress) {
            this.text = this.targetProgress + "";
        } else {
            this.text = progress + "";
        }
        // ProgressBar.setProgress also redraws, which shows the updated text.
        setProgress(progress);
    }

    public void setText(int text) {
        this.text = text + "";
        // Unlike setProgress2, this sets the label without touching progress, and the next
        // animation step overwrites it.
        invalidate();
    }
}
