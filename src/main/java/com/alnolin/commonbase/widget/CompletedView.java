/*
 * Draws a circular progress indicator: a filled disc, a full background ring around it, a
 * clockwise arc from the top whose sweep follows progress out of 100, and the progress number in
 * the middle. Sizes and colours come from the TasksCompletedView styleable attributes in the
 * constructor; setProgress stores the value and asks for a redraw, and onDraw recomputes the
 * centre from the current size on each pass.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnolin.commonbase.R;

public class CompletedView extends View {
    
    private int maxProgress = 100;
    
    private int progress;
    
    private float strokeWidth;
    
    private float radius;
    
    private float textOffset;
    
    private float arcRadius;
    
    private float textWidth;
    
    private Paint circlePaint;
    
    private Paint ringBgPaint;
    
    private Paint ringPaint;
    
    private Paint textPaint;
    
    private int circleColor;
    
    private int ringColor;
    
    private int ringBgColor;
    
    private int centerX;
    
    private int centerY;
    
    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        
        // The defaults 80 and 10 are raw pixel values used when the attributes are absent.
        radius = typedArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
        strokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        
        circleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xffffffff);
        ringColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xffffffff);
        ringBgColor = typedArray.getColor(R.styleable.TasksCompletedView_ringBgColor, 0xffffffff);
        // A stroke is centred on its path, so offsetting by half the stroke makes the ring's inner
        // edge meet the disc: radius 80 and stroke 10 give a path at 85 covering 80 to 90.
        arcRadius = radius + strokeWidth / 2;
        
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
        
        ringBgPaint = new Paint();
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setColor(ringBgColor);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(strokeWidth);
        
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ringColor);
        // Text size is half the disc radius, e.g. 40 px for radius 80.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Rounded-up text height, descent minus ascent, used in onDraw to push the baseline below
        // the centre.
        textOffset = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        
        RectF oval = new RectF();
        oval.left = (centerX - arcRadius);
        oval.top = (centerY - arcRadius);
        // Equals centerX + arcRadius, giving a square around the centre with side 2 * arcRadius.
        oval.right = centerX - arcRadius + arcRadius * 2;
        oval.bottom = centerY - arcRadius + arcRadius * 2;
        
        // The full background ring is drawn on every pass, under the progress arc.
        canvas.drawArc(oval, 0, 360, false, ringBgPaint);
        
        // At 0 or below only the disc and background ring appear, with no arc and no number.
        if (progress > 0) {
            RectF oval2 = new RectF();
            oval2.left = (centerX - arcRadius);
            oval2.top = (centerY - arcRadius);
            oval2.right = centerX - arcRadius + arcRadius * 2;
            oval2.bottom = centerY - arcRadius + arcRadius * 2;
            // -90 starts the arc at twelve o'clock; progress 25 sweeps 25 / 100 * 360 = 90
            // degrees, a quarter turn clockwise, and values above 100 sweep past a full circle.
            canvas.drawArc(oval2, -90, ((float) progress / maxProgress) * 360, false, ringPaint);
    
            String number = progress + "";
            
            textWidth = textPaint.measureText(number, 0, number.length());
            // Centred horizontally by half the measured width; the baseline sits a quarter of the
            // text height below centre so the digits look roughly centred vertically.
            canvas.drawText(number, centerX - textWidth / 2, centerY + textOffset / 4, textPaint);
        }
    }
    
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate schedules the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }
    
}
