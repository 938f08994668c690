package app.location;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity values.
 */
final class SystemInfo {

    private SystemInfo() {
    }

    /** The ANDROID_ID of this device, or null when unavailable. */
    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
