package com.yhao.floatwindow;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks waiting for the overlay permission result, and the screen size.
 */
final class FloatWindowRegistry {

    static final List<FloatCallback> callbacks = new ArrayList<>();

    private FloatWindowRegistry() {
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
