/*
 * Static helpers that load images into ImageViews with Glide. String URLs pass through resolveUrl,
 * which leaves full URLs alone and joins other paths to a fixed base address. The four named
 * loaders then request a bitmap with one fixed drawable for both the loading and the error state.
 * loadCircle and loadRounded take any source object, skip resolveUrl, and apply one of the two
 * nested BitmapTransformation classes, which crop to a circle or round the corners.
 */
package com.alnolin.commonbase.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.alnolin.commonbase.R;
import com.ralrolor.projectframe.util.IntentTextHelper;

public class ImageLoader {
    /**
     * The parameters cross over: fallback becomes Glide's placeholder and placeholder becomes the
     * error drawable. Every caller in this class passes the same resource for both, so one
     * drawable shows while loading and after a failure.
     */
    private static void loadWithPlaceholder(Context context, String url, ImageView targetView, int placeholder, int fallback) {
        BitmapRequestBuilder<String, Bitmap> r = Glide.with(context).load(resolveUrl(url)).asBitmap();
        r.placeholder(fallback);
        r.error(placeholder);
        r.into(targetView);
    }

    public static void loadGroupItem(Context context, String url, ImageView targetView) {
        int res = R.drawable.icon_group_item_bg;
        loadWithPlaceholder(context, url, targetView, res, res);
    }

    public static void loadDefaultHead(Context context, String url, ImageView targetView) {
        int res = R.drawable.icon_defaul_head;
        loadWithPlaceholder(context, url, targetView, res, res);
    }

    public static void loadLiveBg(Context context, String url, ImageView targetView) {
        int res = R.drawable.icon_defalu_live_bg;
        loadWithPlaceholder(context, url, targetView, res, res);
    }

    public static void loadDefaultImage(Context context, String url, ImageView targetView) {
        int res = R.drawable.icon_def_img;
        loadWithPlaceholder(context, url, targetView, res, res);
    }

    /**
     * Resolves the path like the other string loaders but sets no placeholder or error drawable.
     */
    public static void load(Context context, String url, ImageView targetView) {
        Glide.with(context).load(resolveUrl(url)).into(targetView);
    }

    /**
     * The source goes to Glide unchanged, without resolveUrl, so a relative path string is not
     * joined to the base address here.
     */
    public static void loadCircle(ImageView targetView, Object source) {
        DrawableTypeRequest<Object> builder = Glide.with(targetView.getContext()).load(source);
        builder.transform( new BitmapTransformation[]{new CircleTransform(targetView.getContext())});
        builder.into(targetView);
    }

    public static void loadRounded(ImageView targetView, Object source, int radiusDp) {
        DrawableTypeRequest<Object> builder = Glide.with(targetView.getContext()).load(source);
        builder.transform( new BitmapTransformation[]{new RoundedTransform(targetView.getContext(), radiusDp)});
        builder.into(targetView);
    }

    /**
     * null and empty input come back unchanged. Any string containing "http" anywhere is kept as a
     * full URL. Every other value is passed with the fixed base address to IntentTextHelper.concatPair.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // For example, "avatar/1.jpg" has no "http" in it, so it is passed to concatPair together
        // with the base address.
        return (url.contains("http") || url.startsWith("http")) ? url : IntentTextHelper.concatPair("https://api.demoapp.example/", url);
    }

    private static class CircleTransform extends BitmapTransformation {
        public CircleTransform(Context context) {
            super(context);
        }

        @Override
        public String getId() {
            // Glide uses this id as part of its cache key; it is the same for every
            // CircleTransform because the crop takes no parameters.
            return CircleTransform.class.getName();
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null) {
                return null;
            }
            // Crops the largest centered square: a 200x100 source gives size 100 and a crop
            // starting at (50, 0). The output size comes from the source, not from outWidth or
            // outHeight.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap squared = Bitmap.createBitmap(source,
                    (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);
            // A pooled bitmap is reused when Glide has one of this size and config; otherwise a
            // new one is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared,
                    BitmapShader.TileMode.CLAMP,
                    BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Draws a circle of radius size/2 centered in the square, filled from the cropped
            // source through the shader; for size 100 that is radius 50 centered at (50, 50).
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            return result;
        }
    }

    public static class RoundedTransform extends BitmapTransformation {
        /**
         * Corner radius in pixels, set once in the constructor.
         */
        private float radius = 0f;

        public RoundedTransform(Context context, int radiusDp) {
            super(context);
            // Converts dp to pixels with the system display density rather than the context's
            // density: radiusDp 8 at density 2.0 gives 16f.
            radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
        }

        @Override
        public String getId() {
            // The rounded radius is part of the id, so transforms with different radii are cached
            // separately; a radius of 16f gives the class name followed by 16.
            return RoundedTransform.class.getName() + Math.round(radius);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int targetWidth, int targetHeight) {
            if (source == null) {
                return null;
            }
            // The output keeps the source's own size; targetWidth and targetHeight are not
            // applied.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f,
                    source.getWidth(),
                    source.getHeight());
            // Fills the whole bitmap area with the source through the shader, with the corners
            // rounded by radius in both directions.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }
    }
}
