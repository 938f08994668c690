package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for Banner 1.4 (youth5201314), which is not served: the app's image loader for the
 * banner pages. The banner makes one ImageView a page and hands it to displayImage with the page's
 * entry from setImages.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
