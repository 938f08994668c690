/*
 * Checks the system alert window permission through AppOpsManager.checkOp, which it calls by
 * reflection, and leaves the remaining interface methods to subclasses.
 */
package com.linchaolong.android.floatingpermissioncompat.impl;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.linchaolong.android.floatingpermissioncompat.FloatPermissionCompat;

import java.lang.reflect.Method;

public abstract class AppOpsPermissionCompat implements FloatPermissionCompat.PermissionCompat {

    protected static final int OP_SYSTEM_ALERT_WINDOW = 24;

    @Override
    public boolean hasPermission(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                    new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid, so the check applies to this app.
            Object result = method.invoke(manager,
                    new Object[]{OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                            context.getPackageName()});
            // Only MODE_ALLOWED counts as granted; ignored, errored or default modes and any
            // reflection failure all give false.
            return (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("FloatPermissionCompat", Log.getStackTraceString(e));
        }
        return false;
    }

}
