/*
 * Draws a gauge-style arc for a progress value. onMeasure fits a circle into the smaller side of
 * the view and fixes the centre, radii, stroke width and the 270-degree sweep that opens downward.
 * onDraw then calls drawGauge twice: first for the full track, then for the progress part.
 * drawGauge strokes the arc and calls drawTick at both ends to put a filled dot there. All drawing
 * goes through one shared Paint, so each helper sets its style and width before it draws.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类名：InstrumentView
 * 功能描述：仪表盘样式的弧形进度视图
 */
public class InstrumentView extends View {
    private String trackColor = "";// 底部轨道的颜色
    private String progressColor = "";// 当前进度progress显示的颜色
    private int progress = 50;// 用户设置的当前进度,初始显示默认值
    private float maxProgress = 100;// 最大进度

    private int inset = 1;
    private Paint paint;
    private int width;
    private int height;
    private int size;
    private int tickRadius = 0;
    private int arcRadius = 0;
    private int strokeWidth = 0;
    private int startAngle = 0;
    private int sweepAngle = 0;
    private int[] center = new int[2];
    private int radius = 0;
    /**
     * Two ARGB colours. The constructor turns the first into the track colour string and the
     * second into the progress colour string that drawGauge parses.
     */
    private int[] gradientColors = {0xFF53C6FB, 0xFF495DF0};
    private SweepGradient sweepGradient;

    public InstrumentView(Context context) {
        this(context, null);
    }

    public InstrumentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstrumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Integer.toHexString of a colour with alpha 0xFF gives eight hex digits, so the string
        // has the #AARRGGBB form that Color.parseColor accepts.
        trackColor = "#" + Integer.toHexString(gradientColors[0]);
        progressColor = "#" + Integer.toHexString(gradientColors[1]);
    }

    private void drawTick(int radiusSmall, int lineEnd, int mark_width,
                          Canvas canvas) {
        // Converts the degree angle to radians and finds the point at distance radiusSmall from
        // center. It uses the Canvas convention of 0 at three o'clock with angles growing
        // clockwise, so the dot sits on the matching arc end.
        double cos = Math.cos(lineEnd * Math.PI / 180);
        double sin = Math.sin(lineEnd * Math.PI / 180);
        int startPointX = (int) (radiusSmall * cos + center[0]);
        int startPointY = (int) (radiusSmall * sin + center[1]);

        // Switches the shared paint to FILL and keeps the colour drawGauge just set. drawGauge
        // sets STROKE again before every arc.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setStyle(Paint.Style.FILL);
        // The dot's diameter equals the stroke width, which makes that arc end look rounded.
        canvas.drawCircle(startPointX, startPointY, mark_width / 2, paint);

    }


    /**
     * @param initialAngle 弧线起点所在的角度
     * @param middleAngle  弧线扫过的角度
     * @param strokeWidth  画笔的粗细
     * @param radius       画弧的半径
     * @param paintColor   画笔的颜色
     * @param canvas       画布
     */
    private void drawGauge(int initialAngle, int middleAngle, int strokeWidth, int radius, String paintColor, Canvas canvas) {
        // Strokes the arc in paintColor, then puts a dot of the same colour at the start angle and
        // at initialAngle + middleAngle.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(paintColor));
        RectF rect = new RectF(center[0] - radius, center[1] - radius,
                center[0] + radius, center[1] + radius);

        canvas.drawArc(rect, initialAngle, middleAngle, false, paint);
        drawTick(radius, initialAngle, strokeWidth, canvas);
        drawTick(radius, initialAngle + middleAngle, strokeWidth, canvas);
    }


    /**
     * Only stored. The new maximum applies at the next draw, because this setter does not call
     * invalidate.
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGauge(startAngle, sweepAngle, strokeWidth, arcRadius, trackColor, canvas);
        // Example: progress 50 with maxProgress 100 gives 0.5, so proAngle = 270 * 0.5 = 135 and
        // the progress arc runs from 135 to 270 degrees (straight up). Nothing clamps progress, so
        // a value above the maximum sweeps past 270.
        float relativeProgress = progress / maxProgress;
        float proAngle = 0;
        // At zero or negative progress only the track is drawn, with no progress arc and no end
        // dots.
        if (progress > 0) {
            proAngle = ((sweepAngle) * relativeProgress);
            drawGauge(startAngle, (int) proAngle, strokeWidth, arcRadius, progressColor, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // Example: a 300x200 view gives size 200 and radius 99. tickRadius is (int)(200/26.5) = 7,
        // strokeWidth is 12, the centre is (150,100) and arcRadius = 99 - 7 - 6 = 86.
        size = (width > height) ? height : width;

        radius = (size / 2) - inset;
        // 画刻度的半径
        tickRadius = (int) (size / 26.5);
        // 内外基准圆弧画笔的宽度
        strokeWidth = size / 16;
        center[0] = width / 2;
        center[1] = height / 2;
        // 内基准圆弧的半径。
        arcRadius = radius - tickRadius - (strokeWidth / 2);
        // 135 is lower left. Adding the 270 sweep ends at 405, which is 45 (lower right), so the
        // open 90-degree gap faces down.
        startAngle = 135;
        sweepAngle = 270;

        sweepGradient = new SweepGradient(arcRadius / 2, arcRadius / 2,
                gradientColors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(startAngle, arcRadius / 2, arcRadius / 2);
        sweepGradient.setLocalMatrix(matrix);

    }

}
