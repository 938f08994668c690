/*
 * A SeekBar whose onTouchEvent returns false, so touches neither move the thumb nor are consumed.
 * Progress changes only through code.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不响应触摸拖动的 SeekBar
 */

public class NoTouchSeekBar extends AppCompatSeekBar {


    public NoTouchSeekBar(Context context) {
        super(context);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs) {
        // Passes the platform seekBarStyle as the default style attribute, so instances inflated
        // from XML keep the normal SeekBar look.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
