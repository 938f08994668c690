package com.linchaolong.android.floatingpermissioncompat;

import android.content.Context;

/**
 * Holds the contract of one way to check and ask for the overlay (float window) permission.
 */
public final class FloatPermissionCompat {

    private FloatPermissionCompat() {
    }

    public interface PermissionCompat {

        boolean hasPermission(Context context);

        /** Whether this way works on this device. */
        boolean isAvailable();

        /** Opens the screen where the user grants it; false when that could not be started. */
        boolean requestPermission(Context context);
    }
}
