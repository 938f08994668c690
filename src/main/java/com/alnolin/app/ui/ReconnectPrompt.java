/*
 * A Runnable that asks whether to reconnect to the last used device, showing lastDevice below the
 * prompt in a two-button dialog.
 */
package com.alnolin.app.ui;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.commonbase.ui.DialogHelper;

class ReconnectPrompt implements Runnable {
    final MainActivity activity;
    final String lastDevice;

    ReconnectPrompt(MainActivity activity, String lastDevice) {
        this.activity = activity;
        this.lastDevice = lastDevice;
    }

    @Override
    public void run() {
        DialogHelper.getInstance().showConfirmWithButtons(activity, IntentTextHelper.newBuilder("检测到您上次连接的运动设备,是否再次连接\n\n").append(lastDevice).toString(), "取消", "连接", new DialogHelper.DialogListener() {
            @Override
            public void onResult(DialogHelper.ConfirmResult result) {
                // Only the right-hand connect button opens the device page; the other button takes
                // no action.
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    activity.openDevicePage();
                } else {
                    DialogHelper.ConfirmResult leftResult = DialogHelper.ConfirmResult.LEFT;
                }
            }
        });
    }
}
