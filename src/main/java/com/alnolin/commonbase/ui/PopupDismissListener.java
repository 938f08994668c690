/*
 * Dismiss listener used by ListPopup: unless the Activity is finishing, it resets the Activity
 * window alpha to 1, undoing the 0.95 dim applied when the popup was shown. It then calls the
 * caller's own dismiss listener when one was given. Because the alpha is restored first, the
 * caller's listener sees the window at full opacity.
 */
package com.alnolin.commonbase.ui;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow 关闭回调监听器
 *
 *
 */

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final Context context;
    final PopupWindow.OnDismissListener dismissListener;

    PopupDismissListener(Context context, PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
