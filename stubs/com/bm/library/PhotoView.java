package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library by bm-x (com.bm.photoview), which can't be had here: a plain
 * ImageView without pinch zoom; animaFrom shows the picture in place without the zoom animation.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Where the image view stands on screen, for animaFrom. */
    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1],
                location[0] + imageView.getWidth(), location[1] + imageView.getHeight());
        return new Info(rect, imageView.getScaleType());
    }

    /** Switches pinch zoom on in the real view; this stand-in has none. */
    public void enable() {
    }

    /** Shows the picture; the real view zooms it out of info's place. */
    public void animaFrom(Info info) {
        setVisibility(VISIBLE);
    }
}
