package c.j.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

/**
 * The app's own screen and system helpers kept under this short name (not part of any
 * library); each is the DensityUtil helper named beside it.
 */
public class d_2 {

    /** dp2px */
    public static int a(float dp) {
        return DensityUtil.dp2px(dp);
    }

    /** dp2px */
    public static int a(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /** getScreenWidth */
    public static int e(Activity activity) {
        return DensityUtil.getScreenWidth(activity);
    }

    /** getStatusBarHeight */
    public static int f(Activity activity) {
        return DensityUtil.getStatusBarHeight(activity);
    }

    /** hideKeyboard */
    public static void a(View view) {
        DensityUtil.hideKeyboard(view);
    }

    /**
     * Hides the keyboard of the activity's focused view, e.g. before the screen closes.
     */
    public static void a(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            DensityUtil.hideKeyboard(focus);
        }
    }

    /** openFileChooser: the picker for an image, answered under requestCode. */
    public static void a(Activity activity, int requestCode) {
        DensityUtil.openFileChooser(activity, requestCode);
    }

    /** isNetworkAvailable */
    public static boolean b(Context context) {
        return DensityUtil.isNetworkAvailable(context);
    }

    /** requestPermissions */
    public static void a(Activity activity, int requestCode, String... permissions) {
        DensityUtil.requestPermissions(activity, requestCode, permissions);
    }

    /** logError */
    public static void a(Throwable e) {
        DensityUtil.logError(e);
    }

    /** formatPace: seconds per kilometre as "06'00''". */
    public static String d(long secondsPerKm) {
        return DensityUtil.formatPace((int) secondsPerKm);
    }

    /** formatSeconds: "01:30:00". */
    public static String i(int seconds) {
        return DensityUtil.formatSeconds(seconds);
    }
}
