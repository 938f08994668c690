package com.ralrolor.projectframe.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrolor.projectframe.base.ProjectContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: screen metrics, number and time texts, lenient parsing,
 * health-band state texts, app and system checks, and logging.
 */
public class DensityUtil {

    private static final String TAG = "DensityUtil";

    // ---- screen metrics (without a Context the system display metrics are used) ----

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources(context).getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(float sp) {
        return sp2px(null, sp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources(context).getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Logs message at debug level; the device protocol code traces its data with it.
     */
    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    // ---- money and number texts (always with a dot) ----

    /**
     * Two decimal places: 123.45 gives "123.45", 5 gives "5.00".
     */
    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    // ---- lenient parsing: blank or malformed text gives 0 ----

    public static float parseFloat(String text) {
        return StringUtils.toFloat(text);
    }

    public static int parseInt(String text) {
        return StringUtils.toInt(text);
    }

    // ---- times and dates ----

    /**
     * Seconds as "mm:ss", e.g. 75 gives "01:15".
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Clock time of a moment as "HH:mm".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 5400 gives "01:30:00".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Pace in seconds per kilometre as minutes'seconds'', e.g. 360 gives "06'00''".
     */
    public static String formatPace(int secondsPerKm) {
        return String.format(Locale.US, "%02d'%02d''", secondsPerKm / 60, secondsPerKm % 60);
    }

    /**
     * The day of a moment as "yyyy-MM-dd"; rows of the same day give the same text.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * Day header of a list, e.g. "03月05日".
     */
    public static String formatDateTitle(long millis) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(millis));
    }

    public static int getHours(int minutes) {
        return minutes / 60;
    }

    public static int getMinutes(int minutes) {
        return minutes % 60;
    }

    // ---- health-band readings ----

    /**
     * 0 for a normal reading, 1 when high (from 140/90), -1 when low (under 90/60).
     */
    public static int getBloodPressureLevel(int systolic, int diastolic) {
        if (systolic >= 140 || diastolic >= 90) {
            return 1;
        }
        return systolic < 90 || diastolic < 60 ? -1 : 0;
    }

    public static String getBloodPressureState(int systolic, int diastolic) {
        return levelText(getBloodPressureLevel(systolic, diastolic));
    }

    /**
     * 95 to 100 percent is normal, less is low.
     */
    public static String getBloodOxygenState(int saturation) {
        return levelText(saturation < 95 ? -1 : 0);
    }

    /**
     * 60 to 100 beats a minute is normal.
     */
    public static String getHeartRateState(int heartRate) {
        return levelText(heartRate > 100 ? 1 : heartRate < 60 ? -1 : 0);
    }

    private static String levelText(int level) {
        return level > 0 ? "偏高" : level < 0 ? "偏低" : "正常";
    }

    // ---- band reminder switches, stored by WearFitRemindActivity ----

    public static boolean isCallOn() {
        return ProjectContext.helper.getBoolean("WearFit_Call");
    }

    public static boolean isMessageOn() {
        return ProjectContext.helper.getBoolean("WearFit_Message");
    }

    public static boolean isWechatOn() {
        return ProjectContext.helper.getBoolean("WearFit_wechat");
    }

    public static boolean isQqOn() {
        return ProjectContext.helper.getBoolean("WearFit_QQ");
    }

    public static boolean isJwOn() {
        return ProjectContext.helper.getBoolean("WearFit_JW");
    }

    // ---- app and system ----

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of the activity's focused view, e.g. before the screen closes.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            DensityUtil.hideKeyboard(focus);
        }
    }

    /**
     * Opens the system picker for an image; the result comes back to the activity under
     * requestCode.
     */
    public static void openFileChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * Scales the bitmap down so its longer side is at most 640 px; smaller ones are returned as
     * they are.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        float scale = 640f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    // ---- logging ----

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
