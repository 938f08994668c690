package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap map SDK, which can't be had here: a plain view (no tiles, a flat
 * background) that keeps its {@link AMap}. Touches go to the map's gesture listener, and a tap or
 * a click goes to its click listener with the point under it (the centre for a click).
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4DC);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /** The lifecycle calls have nothing to load, pause or free here. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (map.gestureListener != null) {
                map.gestureListener.onDown(event.getX(), event.getY());
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (map.gestureListener != null) {
                map.gestureListener.onUp(event.getX(), event.getY());
            }
            map.click(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        map.click(0, 0);
        return handled;
    }
}
