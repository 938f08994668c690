/*
 * Draws a row of rounded vertical bars mirrored around the view's center and, while running,
 * animates them from a background thread. A worker task pushes a new random height to the front of
 * the heights list every updateSpeed milliseconds and calls postInvalidate. onDraw then renders
 * the list, so each new value appears at the center and older ones move outward. start launches a
 * worker tagged with a new generation number, and stop restores the fixed BAR_HEIGHTS profile.
 * pushRandomHeight, onDraw, start and stop are synchronized on the view, so drawing never reads
 * the list mid-update.
 */
package com.alnolin.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直线波形声音展示
 *
 */

public class LineWaveVoiceView extends View {
    private Paint paint = new Paint();
    private float amplitude; // 振幅
    private int color = Color.WHITE;
    private float unit = DensityUtil.dp2px(3); // 每个柱宽度
    private ExecutorService executor = Executors.newCachedThreadPool();
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();
    /**
     * Index 0 is the newest height and is drawn at the center. The size stays equal to
     * BAR_HEIGHTS.length, which onDraw relies on for get(i).
     */
    private LinkedList<Integer> heights = new LinkedList<>();
    private static final int BAR_HEIGHTS[] = {70, 44, 36, 26, 18, 10, 16, 26, 30, 36, 42, 36, 32, 26, 16, 10};
    private int updateSpeed = 100;

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillList(heights, BAR_HEIGHTS);
    }

    /**
     * nextInt yields 0 to n−1, so the amplitude is 5 to dp2px(65)+4 pixels and the stored height
     * is 6 to dp2px(65)+5. Adding at the front and removing the last entry keeps the size fixed.
     */
    private synchronized void pushRandomHeight() {
        amplitude = new Random().nextInt(DensityUtil.dp2px(65.0F)) + 5;
        int height = 1 + Math.round(amplitude);
        heights.add(0, height);
        heights.removeLast();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2; // 水平方向中间
        int centerY = getHeight() / 2; // 垂直方向中间
        paint.setStrokeWidth(0);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        for (int i = 0; i < BAR_HEIGHTS.length; i++) {
            // Bar i spans centerX + (3.5i − 0.5)·unit to centerX + (3.5i + 0.5)·unit, which makes
            // it one unit wide. With unit = 3dp the bar centers sit 10.5dp apart, and for i = 0
            // the left and right rects coincide at the center.
            leftRect.left = centerX + (1 + 3.5f * i) * unit - 1.5f * unit;
            // The bar extends heights.get(i) pixels both above and below centerY, so a stored 70
            // draws a 140-pixel bar.
            leftRect.top = centerY - heights.get(i);
            leftRect.right = centerX + (2 + 3.5f * i) * unit - 1.5f * unit;
            leftRect.bottom = centerY + heights.get(i);

            rightRect.left = centerX - (2 + 3.5f * i) * unit + 1.5f * unit;
            rightRect.top = centerY - heights.get(i);
            rightRect.right = centerX - (1 + 3.5f * i) * unit + 1.5f * unit;
            rightRect.bottom = centerY + heights.get(i);

            canvas.drawRoundRect(leftRect, 6f, 6f, paint);
            canvas.drawRoundRect(rightRect, 6f, 6f, paint);

        }
    }

    public void setUpdateSpeed(int speed) {
        updateSpeed = speed;
    }

    public boolean running = false;
    private volatile int generation;

    private void fillList(List<Integer> list, int[] array) {
        list.clear();
        for (int i : array) {
            list.add(i);
        }
    }

    public synchronized void stop() {
        running = false;
        heights.clear();
        fillList(heights, BAR_HEIGHTS);
        postInvalidate();
    }

    /**
     * Each call submits a new task to the cached pool; any earlier updater ends at its next loop
     * check.
     */
    public synchronized void start() {
        running = true;
        executor.execute(new WaveUpdateTask(++generation));
    }

    private class WaveUpdateTask implements Runnable {
        private final int gen;

        WaveUpdateTask(int gen) {
            this.gen = gen;
        }

        @Override
        public void run() {
            while (running && gen == generation) {
                pushRandomHeight();
                // An interrupted sleep is only logged. The loop keeps redrawing until running is
                // cleared or the generation changes.
                try {
                    Thread.sleep(updateSpeed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postInvalidate();
            }
        }
    }
}
