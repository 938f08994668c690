/*
 * ListView whose onTouchEvent reads the touch position on down and move events, then hands every
 * event to ListView and returns ListView's result.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchListView extends ListView {

    public TouchListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                float x = ev.getX();
                float y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE :
                float xm = ev.getX();
                float ym = ev.getY();
                break;
        }

        // Passing the result through keeps ListView's scrolling and item clicks; returning false
        // on ACTION_DOWN would keep the rest of the gesture from reaching this view.
        return super.onTouchEvent(ev);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
