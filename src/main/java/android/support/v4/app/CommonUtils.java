package android.support.v4.app;

import android.graphics.Bitmap;

/**
 * Readable names for two of the app's helpers in b_2.
 */
public class CommonUtils {

    public static boolean isValidPhone(String phone) {
        return b_2.e(phone);
    }

    public static Bitmap decodeBitmap(String path) {
        return b_2.i(path);
    }
}
