/*
 * Shared base for training screens that hand a live device session to a floating window when the
 * user leaves. ensureFloatingPermission shows the window and finishes if overlay permission is
 * granted, otherwise requests it. onActivityResult re-checks on return and either completes the
 * hand-off through finishAfterPermission or asks whether to end the session, which needs the
 * subclass's uploadSportData.
 */
package com.alnolin.train.activity;

import android.content.Intent;

import com.linchaolong.android.floatingpermissioncompat.FloatingPermissionCompat;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.train.R;

public abstract class TrainingBaseActivity extends BaseActivity {

    public void ensureFloatingPermission() {
        // When overlay permission is missing, apply requests it and the activity stays open; the
        // answer is handled in onActivityResult.
        if (FloatingPermissionCompat.get().check(this)) {
            SportDeviceManager.getInstance().showFloatWindow();
            finish();
        } else
            FloatingPermissionCompat.get().apply(this);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // back from the floating window permission request
        if (i == 11) {
            if (FloatingPermissionCompat.get().check(this)) {
                SportDeviceManager.getInstance().showFloatWindow();
                // Uses the subclass hook rather than finish, so a subclass can add steps before
                // closing.
                finishAfterPermission();
            } else {
                // Still refused: confirming uploads the last data, calls connectDevice and
                // finishes; cancelling keeps the screen open.
                DialogHelper.getInstance().showConfirmDialog(TrainingBaseActivity.this, "开启悬浮窗失败,是否关闭蓝牙连接", getString(R.string.Cancel)
                        , getString(R.string.Confirm), result -> {
                            if (result == DialogHelper.ConfirmResult.RIGHT) {
                                uploadSportData();
                                SportDeviceManager.getInstance().connectDevice();
                                finish();
                            }
                        });
            }
        }
    }

    public abstract void finishAfterPermission();

    public abstract void uploadSportData();
}
