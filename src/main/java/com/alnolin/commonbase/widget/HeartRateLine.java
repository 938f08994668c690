/*
 * Animated heartbeat line. points holds one y value per sample, and onDraw strokes them left to
 * right. Each frame shifts every sample one step left, and every pointsPerPulse frames it writes a
 * new spike at the tail. Drawing and animation drive each other: each draw schedules a frame, and
 * each frame calls invalidate. Spike height comes from setHeight once, then from a random value.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alnolin.commonbase.R;

public class HeartRateLine extends View {

    private Paint paint;
    /**
     * y values in pixels; the x spacing puts index pulseCount * pointsPerPulse - 1 at about the
     * right edge, so the later indices, where new pulses are written, lie beyond it.
     */
    private int[] points;
    private int pulseCount;
    private int pointsPerPulse;
    private int bufferLength;
    private int speed;
    /**
     * Frames since the last pulse was written; a pulse is due when it reaches pointsPerPulse.
     */
    private int pulseCounter;
    /**
     * Pixels the next spike rises above and falls below the midline.
     */
    private int amplitude;

    private boolean initialized = false;

    private boolean frameScheduled = false;

    public HeartRateLine(Context context) {
        this(context, null);
    }

    public HeartRateLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartRateLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeartRateLine);
        pulseCount = a.getInt(R.styleable.HeartRateLine_pulses, 5);
        pointsPerPulse = a.getInt(R.styleable.HeartRateLine_pointsOfEachPulse, 10);
        speed = a.getInt(R.styleable.HeartRateLine_speed, 100);
        a.recycle();

        paint = new Paint();
        paint.setColor(Color.parseColor("#B9B9C9"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.STROKE);

        // Example with the defaults 5 and 10: bufferLength is 50 and points holds 61 values.
        bufferLength = pulseCount * pointsPerPulse;

        // buffer holds one extra pulse plus one point beyond the visible length
        points = new int[bufferLength + pointsPerPulse + 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer spacing: a 1000 px wide view with 50 visible points gives 1000 / 49 = 20 px; a
        // view narrower than 49 px gets 0, and all points fall on x = 0.
        int xResolution = this.getWidth() / (pulseCount * pointsPerPulse - 1);

        // Filled on the first draw rather than in the constructor because the height is only known
        // after layout.
        if (!initialized) {
            for (int i = 0; i < points.length; i ++) {
                points[i] = getHeight() / 2;
            }
            initialized = true;
        }

        Path path = new Path();
        path.moveTo(0, getHeight() / 2);

        for (int i = 0; i < points.length; i ++) {
            path.lineTo(xResolution * i, points[i]);
        }

        canvas.drawPath(path, paint);

        // A draw posts the next frame after speed ms unless one is already pending, so the
        // animation runs for as long as the view keeps drawing.
        if (frameScheduled) {
            return;
        }
        frameScheduled = true;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameScheduled = false;
                // Shifts the samples one place left; the last element is never written and stays
                // at the midline.
                for (int i = 0; i < bufferLength + pointsPerPulse; i ++) {
                    points[i] = points[i + 1];
                }
                // The first pulse is written on the 11th frame because the counter starts at 0;
                // after the reset to 0 and the increment below, later pulses come every
                // pointsPerPulse frames.
                if (pulseCounter == pointsPerPulse) {
                    final int amp = amplitude;

                    // Fills slots bufferLength to bufferLength + pointsPerPulse - 1: the second
                    // slot rises by amp, the third drops by amp, and the rest sit at the midline.
                    for (int i = 0; i < pointsPerPulse; i ++) {
                        if (i == 1) {
                            points[bufferLength + i] = getHeight() / 2 - amp;
                            continue;
                        }

                        if (i == 2) {
                            points[bufferLength + i] = getHeight() / 2 + amp;
                            continue;
                        }

                        points[bufferLength + i] = getHeight() / 2;
                    }

                    pulseCounter = 0;

                    // The next spike uses a random amplitude below a tenth of the height unless
                    // setHeight changes it first.
                    amplitude = (int)(Math.random() * getHeight() / 10);

                }
                pulseCounter ++;
                invalidate();
            }
        }, speed);
    }

    public void setHeight(int height) {
        // Half the given value becomes the next spike's amplitude; it is used once and then
        // replaced by a random one.
        this.amplitude = height / 2;
    }
}
