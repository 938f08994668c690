/*
 * Circular progress ring with a number and a "kcal" label in its center, animating toward a target
 * that may be larger than one ring. setMax2 fixes the bar maximum at maxValue (200) and starts a
 * Handler loop that adds 4 to a counter every 4 ms and calls updateProgress. updateProgress shows
 * the counter modulo 200 on the ring, caps the text at the target and passes a palette color to
 * setmReachedBarColor as each 200-unit cycle begins. reset jumps straight to the target and
 * cancels any pending tick.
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

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.commonbase.R;

import java.util.Random;

public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {
    private int radius = (int) getResources().getDimension(R.dimen.dp_30);
    private String centerText = "0";
    /**
     * Colors picked at random when a new 200-unit cycle starts and the target exceeds maxValue.
     */
    private String[] colorPalette = {"#B2A5FC", "#AEC1FF", "#62FCF4", "#C3FFA2", "#C86DD7", "#F9FC64", "#FFB199", "#38F9D7"};
    protected Paint textPaint4 = new Paint();
    protected Paint unitPaint = new Paint();
    private int targetProgress;
    private int currentProgress;
    private int maxValue = 200;
    /**
     * Cycle number from the previous updateProgress call; setMax2 does not clear it, so a second
     * run recolors only once its cycle passes the old value.
     */
    private int lastStep;
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The counter moves in steps of 4, so it can pass the target: a target of 450 ends at
            // 452.
            if (currentProgress >= targetProgress) {
                progressHandler.removeMessages(0x110);
                return;
            } else {
                currentProgress += 4;
                // Cycle is counter / 200 + 1, so 4..196 give 1, 200..396 give 2 and 400..596 give
                // 3.
                updateProgress(currentProgress,currentProgress/maxValue+1);
            }
            progressHandler.sendEmptyMessageDelayed(0x110, 4);
        }
    };

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedBarHeight = (int) (unreachedBarHeight * 2.5f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBarWidthNumber);
        radius = (int) typedArray.getDimension(R.styleable.RoundProgressBarWidthNumber_radius, radius);
        typedArray.recycle();

        textSize = (int) getResources().getDimension(R.dimen.dp_38);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint4.setStyle(Paint.Style.STROKE);
        textPaint4.setAntiAlias(true);
        textPaint4.setDither(true);
        textPaint4.setStrokeCap(Paint.Cap.ROUND);
        textPaint4.setColor(Color.parseColor("#1E1E1E"));
        textPaint4.setTextSize(textSize);
        textPaint4.setFakeBoldText(true);

        unitPaint.setColor(Color.parseColor("#71718B"));
        unitPaint.setTextSize((int) getResources().getDimension(R.dimen.sp_11));
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = centerText;
        float textWidth = textPaint4.measureText(text);
        // ascent is negative, so this is minus half the glyph height, and subtracting it from
        // radius puts the baseline below the center by that amount.
        float textHeight = (textPaint4.descent() + textPaint4.ascent()) / 2;

        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(unreachedColor);
        textPaint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, textPaint);

        textPaint.setColor(reachedColor);
        textPaint.setStrokeWidth(reachedBarHeight);

        // Sweep in degrees: progress 50 of max 200 gives 90, a quarter ring, drawn clockwise from
        // -90 (12 o'clock).
        float end = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, end, false, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        //文字和单位在画布中的位置都要水平向左、垂直向上各移动一定距离，这样在空间上才能居中对齐
        canvas.drawText(text,radius -textWidth/2-unitPaint.measureText("kcal")/2,radius -textHeight,textPaint4);
        // Example: a number 60 px wide and a unit 30 px wide put the number from radius-45 to
        // radius+15, and the unit starts dp_20 to the right of the number.
        canvas.drawText("kcal", radius +textWidth/2-unitPaint.measureText("kcal")/2+getResources().getDimension(R.dimen.dp_20), radius -textHeight,unitPaint);
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = radius * 2 + getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Adds the thicker of the two strokes to the diameter, e.g. radius 90, no padding and
        // strokes 4 and 10 give 190.
        int exceptWidth = width + Math.max(reachedBarHeight, unreachedBarHeight);
        int exceptHeight = height + Math.max(reachedBarHeight, unreachedBarHeight);

        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(exceptHeight, MeasureSpec.EXACTLY);
        }
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(exceptWidth, MeasureSpec.EXACTLY);
        }
        //宽高都使用高度的测量规格
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    /**
     * The argument is the target, not the bar maximum: setMax2(450) runs through two full rings
     * and stops at 52 of 200, with the text showing 450.
     */
    public void setMax2(int max){
        setProgress(0);
        this.targetProgress =max;
        this.currentProgress =0;
        setMax(maxValue);
        progressHandler.sendEmptyMessage(0x110);
    }

    /**
     * Text shows the target, the ring shows the target modulo 200, and queued ticks are dropped;
     * color and lastStep stay as they were.
     */
    public void reset(){
        currentProgress =targetProgress;
        centerText = IntentTextHelper.appendToString(new StringBuilder(), currentProgress,"");
        setProgress(currentProgress%200);
        progressHandler.removeMessages(0x110);
    }

    /**
     * @param progress 当前进度
     *  @param currentStep 当前周期数（每200为1个周期）
     */
    public void updateProgress(int progress,int currentStep) {
        if (progress >= targetProgress){
            centerText = IntentTextHelper.appendToString(new StringBuilder(), targetProgress,"");
        }else{
            centerText = IntentTextHelper.concat(progress,"");
        }
        if (targetProgress > maxValue) {//目标数据大于最大值
            // lastStep starts at 0, so the very first call, in cycle 1, already picks a random
            // color when the target exceeds 200.
            if (lastStep<currentStep){//进入下一个周期变换颜色样式
                int num = new Random().nextInt(colorPalette.length);
                setmReachedBarColor(Color.parseColor(colorPalette[num]));
            }

        }else{//目标数据不大于最大值
            setmReachedBarColor(Color.parseColor("#C86DD7"));
        }

        // The ring shows the position inside the current cycle, so 452 becomes 52.
        setProgress(progress%200);
        lastStep = currentStep;
    }
}
