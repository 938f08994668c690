package com.ralrolor.projectframe.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void log(Throwable e) {
        Log.w(TAG, String.valueOf(e.getMessage()), e);
    }
}
