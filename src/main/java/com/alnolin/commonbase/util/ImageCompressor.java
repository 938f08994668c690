package com.alnolin.commonbase.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks picked pictures before upload: each is decoded at most MAX_SIDE pixels on its longer
 * side and written as a JPEG into the cache folder. Runs off the main thread and answers on it,
 * with the new paths in the order given. A file that cannot be decoded keeps its own path.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public interface CompressCallback {
        void onCompressed(ArrayList<String> paths);
    }

    public void compress(Activity activity, List<String> paths, CompressCallback callback) {
        final List<String> sources = new ArrayList<>(paths);
        final File dir = new File(activity.getCacheDir(), "compress");
        new Thread(() -> {
            dir.mkdirs();
            ArrayList<String> result = new ArrayList<>();
            long stamp = System.currentTimeMillis();
            for (int i = 0; i < sources.size(); i++) {
                String path = sources.get(i);
                File target = new File(dir, stamp + "_" + i + ".jpg");
                result.add(compressFile(path, target) ? target.getAbsolutePath() : path);
            }
            activity.runOnUiThread(() -> callback.onCompressed(result));
        }).start();
    }

    private boolean compressFile(String path, File target) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false;

        // Power-of-two sample size that brings the longer side to MAX_SIDE or below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        while (longer / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            Log.w("ImageCompressor", "compress " + path, e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
