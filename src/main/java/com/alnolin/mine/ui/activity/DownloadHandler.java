/*
 * Turns messages posted to it into actions on the update dialog of the about screen. Three fixed
 * values of what end the flow (install the package, warn about storage permission, or report
 * failure), and every other value is passed to the dialog as progress.
 */
package com.alnolin.mine.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.mine.R;
import com.alnolin.mine.update.UpdateDialog;

class DownloadHandler extends Handler {
    final AboutActivity activity;
    final UpdateDialog dialog;

    DownloadHandler(AboutActivity activity, UpdateDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                activity.toast(activity.getString(R.string.The_download_is_complete));
                dialog.dismiss();
                // The dialog is dismissed before installation starts, so it is gone once the
                // installer opens.
                activity.updater.installApk();
                break;
            case 102:
                // The dialog exits first if the update is forced, and only then is the warning
                // shown; the warning's result callback does nothing.
                dialog.exitIfForced();
                DialogHelper.getInstance().showDialog(activity, "当前应用缺少存储权限", result -> {

                });
                break;
            case 103:
                activity.toast("下载失败");
                dialog.dismiss();
                break;
            default:
                // any other value is the download progress
                dialog.updateProgress(msg.what);
                break;
        }
    }
}
