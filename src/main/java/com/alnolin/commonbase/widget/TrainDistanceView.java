/*
 * Dial of tick marks around the view's center, with a white arc across the bottom and a run of
 * ticks in a second color that shows progress against a maximum. init reads sizes, colors, tick
 * count, maximum and progress from the Train_schedule attributes and builds the paints. onMeasure
 * stores the width and height that onDraw uses for the center and tick radius. start runs a
 * background thread that adds 1 to progress every 30 ms and, once progress passes the maximum,
 * wraps it to 0 with a random palette color; stop ends the thread through a volatile flag.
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

import java.util.Random;

/**
 * Description:火车路程时间view
 */
public class TrainDistanceView extends View {
    private int viewWidth;
    private int viewHeight;
    //画笔粗细
    private int strokeWidth;
    //刻度线行高
    private int lineLength;
    //刻度线背景画笔
    private Paint bgPaint;
    //进度刻度画笔
    private Paint beforePaint;
    private int backgroundColor;
    private int beforeColor;
    //刻度线总数
    private int lineCount;
    //最大值
    private int maxValue;
    //当前进度
    private int progress;
    /**
     * Written by start and stop on the caller's thread and read by the animation loop; volatile
     * makes the change visible to that loop.
     */
    private volatile boolean stopped;

    //中间字体画笔
    private Paint textPaint;
    //字体颜色
    private int textColor;
    /**
     * Colors picked at random for the progress ticks each time the animation wraps past maxValue.
     */
    private String[] colorPalette = {"#B2A5FC", "#AEC1FF", "#62FCF4", "#C3FFA2", "#C86DD7", "#F9FC64", "#FFB199", "#38F9D7"};
    private Paint arcPaint;

    public TrainDistanceView(Context context) {
        super(context);
        init(context, null);
    }

    public TrainDistanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // When attrs is null (one-argument constructor), every value below takes its default: 10
        // px stroke, 25 px ticks, 20 lines, max 100, progress 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Train_schedule);
        strokeWidth = array.getDimensionPixelSize(R.styleable.Train_schedule_paintBold, 10);
        lineLength = array.getDimensionPixelSize(R.styleable.Train_schedule_lineLength, 25);
        backgroundColor = array.getColor(R.styleable.Train_schedule_backgroundColor, 0xff888888);
        beforeColor = array.getColor(R.styleable.Train_schedule_beforeColor, 0xffffff00);
        lineCount = array.getInt(R.styleable.Train_schedule_lines, 20);
        maxValue = array.getInt(R.styleable.Train_schedule_max, 100);
        progress = array.getInt(R.styleable.Train_schedule_progress, 0);
        textColor = array.getColor(R.styleable.Train_schedule_textColor, 0xffffffff);
        array.recycle();
        //背景线画笔
        bgPaint = new Paint();
        bgPaint.setColor(backgroundColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        //刻度线画笔
        beforePaint = new Paint();
        beforePaint.setColor(beforeColor);
        beforePaint.setAntiAlias(true);
        beforePaint.setStrokeWidth(strokeWidth);
        beforePaint.setStrokeJoin(Paint.Join.ROUND);
        beforePaint.setStrokeCap(Paint.Cap.ROUND);
        //中间字体画笔
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(80);
        //圆弧画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtil.dp2px(6));
        arcPaint.setColor(0xFFFFFFFF);
    }

    public TrainDistanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //刻度线所在圆圈半径
        int circleX = viewWidth / 2;
        int circleY = viewHeight / 2;
        int lineR = circleX - DensityUtil.dp2px(15);

        int arcMargin = DensityUtil.dp2px(25);
        // Angles run clockwise from 3 o'clock, so 44° to 135° is an arc across the bottom, inset
        // 25 dp from each edge.
        canvas.drawArc(new RectF(arcMargin, arcMargin, getWidth() - arcMargin, getHeight() - arcMargin), 44, 91, false, arcPaint);

        canvas.save();
        //绘制所有刻度线
        canvas.rotate(-117, circleX, circleY);
        // Only lineCount - 12 ticks are drawn, spaced 360 / lineCount whole degrees apart; with 20
        // lines that is 8 ticks 18° apart, from -117° to 9°, and 12 or fewer lines draw none.
        for (int i = 0; i < lineCount - 12; i++) {
            canvas.drawLine(circleX, circleY - lineR, circleX, circleY - lineR + lineLength, bgPaint);
            canvas.rotate(360 / lineCount, circleX, circleY);
        }
        //绘制进度刻度线，已进行刻度线
        int pro = (lineCount - 12) * progress / maxValue;
        // With 20 lines, the loop above leaves the canvas at 27°, and turning back 9 steps (162°)
        // puts the first progress tick at -135°.
        canvas.rotate(-360 / lineCount * (lineCount - 11), circleX, circleY);
        // maxValue must not be 0, or the division for pro throws; with 20 lines, max 100 and
        // progress 50, pro = 8 * 50 / 100 = 4 and this loop draws pro + 1 = 5 ticks.
        for (int i = pro; i >= 0; i--) {
            canvas.drawLine(circleX, circleY - lineR, circleX, circleY - lineR + lineLength, beforePaint);
            canvas.rotate(360 / lineCount, circleX, circleY);

        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // View.onMeasure sets the measured size; these copies only feed onDraw, and they are 100
        // px when the spec is UNSPECIFIED.
        viewWidth = measureSize(100, widthMeasureSpec);
        viewHeight = measureSize(100, heightMeasureSpec);
    }

    /**
     * 测量view大小
     *
     * @param defaultSize
     * @param measureSpec
     * @return
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        }
        return defaultSize;
    }

    /**
     * 设置最大值
     *
     * @param max
     */
    public void setMax(int max) {
        this.maxValue = max;
        invalidate();
    }

    /**
     * 设置当前进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private final Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the flag ends the loop, because an interrupt is just printed; with max 100 a
            // full lap from 0 takes 101 passes, about 3 s.
            while (!stopped) {
                progress += 1;
                if (progress > maxValue) {
                    int num = new Random().nextInt(colorPalette.length);
                    beforePaint.setColor(Color.parseColor(colorPalette[num]));
                    progress = 0;
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // postInvalidate is used because this runs off the UI thread.
                postInvalidate();
            }
        }
    };
    Thread animThread = new Thread(animRunnable);

    public void start() {
        stopped = false;
        // If stop() was called but the old thread is still in its loop, its state is not
        // TERMINATED, so that same thread keeps running once stopped is cleared.
        if (animThread.getState() == Thread.State.TERMINATED) {
            animThread = new Thread(animRunnable);
        }
        try {
            // A Thread runs only once, so a finished one is replaced. Starting a live one throws
            // IllegalThreadStateException, which this catch discards.
            animThread.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        stopped = true;
    }
}
