package com.linchaolong.android.floatingpermissioncompat;

import android.content.Context;
import android.os.Build;

import com.linchaolong.android.floatingpermissioncompat.impl.Api23OverlayPermission;

/**
 * Checks and asks for the overlay (float window) permission. From API 23 the user grants it on
 * the system settings screen, whose result comes back to the activity with request code 11;
 * before that it comes with the install.
 */
public class FloatingPermissionCompat {
    private static FloatingPermissionCompat instance;

    private final FloatPermissionCompat.PermissionCompat compat = new Api23OverlayPermission();

    private FloatingPermissionCompat() {
    }

    public static FloatingPermissionCompat get() {
        if (instance == null) {
            instance = new FloatingPermissionCompat();
        }
        return instance;
    }

    public boolean check(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || compat.hasPermission(context);
    }

    /** context must be an Activity. */
    public void apply(Context context) {
        compat.requestPermission(context);
    }
}
