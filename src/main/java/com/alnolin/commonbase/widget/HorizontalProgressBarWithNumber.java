/*
 * Draws a ProgressBar as a thin line with the percentage text riding at the progress point: the
 * reached part left of the text, the unreached part right of it. Attributes set colours, sizes,
 * the gap around the text and whether the text shows. onMeasure turns a height that is not exact
 * into just enough for the taller of text and bars, and onSizeChanged stores the width between the
 * paddings that onDraw lays everything out in. super.onDraw is not called, so the bar's own
 * drawable is not painted.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    /**
     * UI属性
     */
    protected int textColor = 0xFFFFFFFF;
    protected int textSize = DensityUtil.sp2px(38);
    /**
     * Total gap around the text; half of it goes on each side, between the text and the two lines.
     */
    protected int textOffset = DensityUtil.dp2px(10);

    protected int reachedBarHeight = DensityUtil.dp2px(2);
    protected int reachedColor = 0xFFFFFFFF;

    protected int unreachedColor = 0xFFD3D6DA;
    protected int unreachedBarHeight = DensityUtil.dp2px(2);

    /**
     * 用于盛放在progressbar上在的文字以及bar的长度
     */
    protected Paint textPaint = new Paint();
    /**
     * Width inside the left and right padding, set in onSizeChanged; zero until the first layout.
     */
    protected int drawableWidth;

    /**
     * 判断是否逻辑控制是否要显示文字
     */
    protected boolean showText = true;


    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(true);


        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);

        textColor = ta.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, textColor);
        textSize = (int) ta.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
        // With no reached colour attribute, the fallback is the text colour just read, not the
        // reachedColor default.
        reachedColor = ta.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedColor = ta.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, unreachedColor);

        reachedBarHeight = (int) ta.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) ta.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);
        textOffset = (int) ta.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);

        // Any non-zero value for the visibility attribute hides the text; 0 or a missing value
        // keeps it.
        int textVisible = ta.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        if (textVisible != 0) {
            showText = false;
        }




        ta.recycle();

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the vertical middle, so lines are drawn at y =
        // 0 and the text is centred on that line.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        /**
         * 在这假如需要设置个动态更新，控制进度条，通过这个公式来控制一个0~1的值，最后乘以最大长度，即是当前应该画的进度比例
         */
        boolean noNeedUnProgress = false;

        //当前进度和文字宽度和进度条总长度的比例
        float radio = getProgress() * 1.0f / getMax();
        // Example: drawableWidth 600 and progress 50 of 100 give ratio 0.5 and x 300, truncated to
        // whole pixels.
        float progressPosX = (int) (drawableWidth * radio);
        String text = getProgress() + "%";

        //计算字体宽度
        float textWidth = textPaint.measureText(text);
        //计算字体高度(从基准线开始算)，字体baseline开始对应Max ascent的值，字体底部对应max descent的值。负数代表向上
        float textHeight = (textPaint.descent() + textPaint.ascent()) / 2;
        // Near the end the text is pushed left so it ends at the right edge, and the unreached
        // line is skipped. Example: x 570 with a 60 px text would end at 630 > 600, so the text
        // starts at 540.
        if ((progressPosX + textWidth) > drawableWidth) {
            //如果当前进度和文字宽度大于最大进度，则进度为最大进度-文字宽度
            progressPosX = drawableWidth - textWidth;
            noNeedUnProgress = true;
        }

        //画已完成的进度线
        float endX = progressPosX - textOffset / 2;
        if (endX > 0) {
            textPaint.setColor(reachedColor);
            textPaint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, textPaint);
        }
        //画字
        if (showText) {
            textPaint.setColor(textColor);
            // ascent is negative, so textHeight is minus half the glyph height, and a baseline at
            // -textHeight centres the text on y = 0.
            canvas.drawText(text, progressPosX, -textHeight, textPaint);

        }

        if (!noNeedUnProgress) {
            // startX adds textWidth whether or not the text is drawn, so hiding the text leaves an
            // empty gap where it would be.
            float startX = progressPosX + textOffset / 2 + textWidth;
            textPaint.setColor(unreachedColor);
            textPaint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(startX, 0, drawableWidth, 0, textPaint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only a height that is not exact is replaced; a fixed height from the layout is kept.
        if (heightMode != MeasureSpec.EXACTLY) {

            //计算文字高度(从基准线开始算)，字体baseline开始对应Max ascent的值，字体底部对应max descent的值。负数代表向上
            float textHeight = textPaint.descent() - textPaint.ascent();
            // Example: no padding, 2 px bars and a 45 px text height give a 45 px tall view.
            int exceptNeedHeight = (int) (getPaddingTop() + getPaddingBottom()
                    + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(exceptNeedHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /**
         * 可绘制的宽度
         */
        drawableWidth = w - getPaddingRight() - getPaddingLeft();
    }




    /**
     * Only stores the colour; it shows on the next redraw because nothing here invalidates.
     */
    public void setmReachedBarColor(int backColorres) {
        reachedColor = backColorres;
    }

    public void setmUnReachedBarColor(int progressColorres) {
        unreachedColor = progressColorres;
    }
}
