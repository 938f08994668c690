package app.location;

import android.util.Log;

/**
 * Reports errors through the log; callers use the shared instance once one has been set.
 */
class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /** Shared reporter; null until set. */
    static ErrorReporter instance;

    /** Logs e with its type code and the class and method that caught it. */
    void report(Throwable e, int type, String className, String method) {
        Log.e(TAG, "[" + type + "] " + className + "." + method, e);
    }
}
