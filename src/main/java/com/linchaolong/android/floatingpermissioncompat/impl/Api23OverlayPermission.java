/*
 * Requests and checks the overlay permission through the API 23 Settings entry points, which it
 * reaches by reflection. requestPermission opens the system screen for this package and returns as
 * soon as that screen is launched. hasPermission asks Settings.canDrawOverlays. Both report false
 * on any exception.
 */
package com.linchaolong.android.floatingpermissioncompat.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.linchaolong.android.floatingpermissioncompat.FloatPermissionCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Api23OverlayPermission implements FloatPermissionCompat.PermissionCompat {

    @Override
    public boolean requestPermission(Context context) {
        try {
            // The field is static, so get(null) reads it; where the field is absent, the exception
            // leads to false.
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, 11);
            // True means only that the settings screen was started. The user's choice arrives
            // later in the Activity's onActivityResult with request code 11, and a context that is
            // not an Activity fails the cast and yields false.
            return true;
        } catch (Exception e) {
            Log.e("Api23CompatImpl", Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public boolean hasPermission(Context context) {
        boolean result = false;
        // Below API 23 this returns false without calling anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method method = Settings.class.getDeclaredMethod("canDrawOverlays",
                        new Class[]{Context.class});
                return (Boolean) method.invoke(null, new Object[]{context});
            } catch (Exception e) {
                Log.e("Api23CompatImpl", Log.getStackTraceString(e));
            }
        }
        return result;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
