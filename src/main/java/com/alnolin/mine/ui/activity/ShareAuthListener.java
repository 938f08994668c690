/*
 * Receives the result of a third-party platform login started from the withdraw binding screen.
 * When user info arrives, it copies the platform's stored name, icon, token and user id into a
 * ShareUserInfo and opens the info-entry screen with it under "intent_bean". Each of the three
 * callbacks dismisses the shared loading dialog.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alnolin.commonbase.bean.ShareUserInfo;
import com.alnolin.commonbase.ui.DialogHelper;

import java.util.HashMap;

class ShareAuthListener implements PlatformActionListener {
    final WithdrawBandActivity activity;

    ShareAuthListener(WithdrawBandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            ShareUserInfo info = new ShareUserInfo();
            info.platName = plat.getName();
            info.nickName = plat.getDb().getUserName();
            info.imagePath = plat.getDb().getUserIcon();
            info.token = plat.getDb().getToken();
            info.openId = plat.getDb().getUserId();
            // The stored platform login is dropped only after its fields are copied, both here and
            // on error, so the next bind attempt asks for authorization again.
            plat.removeAccount(true);
            DialogHelper.getInstance().dismissLoading();
            activity.startActivity(new Intent(activity, WithdrawBandInfoActivity.class).putExtra("intent_bean", info));
            activity.finish();
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        plat.removeAccount(true);
        Log.d("Debug-D", "error:" + action + t.getMessage());
        DialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onCancel(Platform plat, int action) {
        DialogHelper.getInstance().dismissLoading();
    }
}
