/*
 * Draws a badge: a filled rectangle or circle behind centred bold text. The constructor reads
 * text, colours, shape and size from the NotifyView styleable, and the setters change them later.
 * Text longer than two characters is shown as "99+". Only setText calls invalidate. The other
 * setters take effect at the next draw, which rebuilds both paints from the current fields.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alnolin.commonbase.R;

public class NotifyTextView extends View{

    private int textColor;
    private float textSize;
    private int background;
    private String shape;
    private String text = "";
    private Paint textPaint;
    private Paint bgPaint;
    private int viewHeight;
    private int viewWidth;

    public NotifyTextView(Context context) {
        this(context, null);
    }

    public int getBackgroud() {
        return background;
    }


    public String getShape() {
        return shape;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        viewHeight = getHeight();
        viewWidth = getWidth();
        //控制text
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Puts the middle of the glyph box at the view centre. Example: height 40, top -20 and
        // bottom 5 give 20 + 10 - 2.5 = 27.5, cast to 27.
        int baseLineY = (int) (viewHeight / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式

        bgPaint.setColor(background);
        //设置矩形类型或者为圆形
        if ("rectangle".equals(shape)) {
            bgPaint.setStyle(Paint.Style.FILL);
            Rect rect = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawRect(rect, bgPaint);
            canvas.drawText(text, viewWidth / 2, baseLineY, textPaint);
        } else {
            //第一第二个参数为圆的中心位置,第三个参数为圆的半径,第四个参数为画笔
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, Math.min(viewWidth, viewHeight) / 2, bgPaint);
            canvas.drawText(text, viewWidth / 2, baseLineY, textPaint);
        }
    }

    public void setBackgroud(int background) {
        this.background = background;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setText(String text) {
        // Null or empty input becomes "". "99" is kept, while "100" or any longer string becomes
        // "99+".
        if (TextUtils.isEmpty(text))this.text = "";
        else if (text.length() > 2) this.text = "99+";
        else this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public NotifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NotifyView, defStyle, 0);
        // Loops only over the attributes present in XML, so missing ones keep their field
        // defaults.
        int attrNum = typedArray.getIndexCount();
        for (int i = 0; i < attrNum; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.NotifyView_myText) {
                this.text = typedArray.getString(attr);
                // Same cap as setText: a value of three or more characters is replaced with "99+".
                if (text.length() > 2) text = "99+";
            } else if (attr == R.styleable.NotifyView_myTextColor) this.textColor = typedArray.getInt(attr,R.color.White);
            else if (attr == R.styleable.NotifyView_myBackground) this.background = typedArray.getInt(attr,R.color.color_01);
            else if (attr == R.styleable.NotifyView_myShape) this.shape = typedArray.getString(attr);
            else if (attr == R.styleable.NotifyView_myTextSize) this.textSize = typedArray.getDimension(attr, 12);
        }
        typedArray.recycle();
    }
}
