/*
 * Drives an UpdateDialog from download messages, where msg.what is either a status code or a
 * progress value. Code 101 completes the dialog and starts the APK install through the activity's
 * updateChecker. Code 102 reports missing storage permission and offers the app's system settings
 * page, and 103 reports failure; both call exitIfForced.
 */
package com.alnolin.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.mine.update.UpdateDialog;

class DownloadHandler extends Handler {
    final MainActivity activity;
    final UpdateDialog dialog;

    DownloadHandler(MainActivity activity, UpdateDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                dialog.updateProgress(100);
                dialog.dismiss();
                // Only after the dialog is dismissed does the install start.
                activity.updateChecker.installApk();
                break;
            case 102:
                dialog.exitIfForced();
                // Only the right-hand button opens the settings page, whose data URI is "package:"
                // followed by this app's package name.
                DialogHelper.getInstance().showConfirm(activity, "当前应用缺少存储权限", new DialogHelper.DialogListener() {
                    @Override
                    public void onResult(DialogHelper.ConfirmResult result) {
                        if (result == DialogHelper.ConfirmResult.RIGHT) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse(IntentTextHelper.newBuilder("package:").append(activity.getPackageName()).toString()));
                            activity.startActivity(intent);
                        }
                    }
                });
                break;
            case 103:
                activity.toast("下载失败");
                dialog.exitIfForced();
                break;
            default:
                // Every other value is taken as progress: negatives show as 100, and anything else
                // passes through unchanged, so 42 shows 42.
                if (msg.what < 0) {
                    dialog.updateProgress(100);
                } else {
                    dialog.updateProgress(msg.what);
                }
                break;
        }
    }
}
