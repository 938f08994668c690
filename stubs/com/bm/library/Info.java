package com.bm.library;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library by bm-x (com.bm.photoview), which can't be had here: where an
 * image view stood on screen and how it scaled its picture, the start of a zoom from that view.
 */
public class Info {

    /** The view's bounds in screen coordinates. */
    final RectF rect;
    final ImageView.ScaleType scaleType;

    Info(RectF rect, ImageView.ScaleType scaleType) {
        this.rect = rect;
        this.scaleType = scaleType;
    }
}
