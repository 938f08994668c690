package app.location;

import android.util.Log;

/**
 * Logs errors caught inside the SDK, tagged with the class and method codes that caught them.
 */
final class CrashReporter {

    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    static void report(Throwable e, String className, String method) {
        Log.e(TAG, className + "." + method, e);
    }
}
