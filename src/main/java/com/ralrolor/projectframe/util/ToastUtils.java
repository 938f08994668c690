/*
 * Shows toasts through one reused static Toast, so a new message replaces the current text rather
 * than adding another toast. showResource and showException use the application context in
 * ProjectContext.instance, the latter picking Chinese or English text by DensityUtil.isChinese;
 * cancel drops the toast so the next show builds a new one.
 */
package com.ralrolor.projectframe.util;

import android.content.Context;
import android.widget.Toast;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;

import com.ralrolor.projectframe.util.DensityUtil;

public class ToastUtils {

    private static Toast toast;
    private static String lastMessage;
    private static long lastShowTime;

    /**
     * 防止频繁弹出相同Toast
     * @param context
     * @param message
     */
    public static void show(final Context context, final String message) {
        // An empty message is ignored and leaves lastMessage unchanged.
        if (StringUtils.isEmpty(message)) {
            return;
        }

        if (toast == null) {
            // The toast keeps this first call's context; later contexts are ignored until cancel.
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            lastShowTime = System.currentTimeMillis();
            toast.show();
        } else {
            if (message.equals(lastMessage)) {
                // The gap is in milliseconds, so a repeat is shown again after more than 1 ms.
                if (System.currentTimeMillis() - lastShowTime > 1) {
                    toast.show();
                }
            } else {
                toast.setText(message);
                toast.show();
            }
            lastShowTime = System.currentTimeMillis();
        }
        lastMessage = message;
    }

    public static void showResource(int sourceId) {
        ToastUtils.show(ProjectContext.instance, ProjectContext.instance.getString(sourceId));
    }

    /**
     * 按当前语言显示错误码对应的提示
     * @param resultCode
     */
    public static void showException(NetCacheConfig.ResultCode resultCode) {
        String message = DensityUtil.isChinese() ? resultCode.getMessage() : resultCode.getMessageEn();
        ToastUtils.show(ProjectContext.instance, message);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
