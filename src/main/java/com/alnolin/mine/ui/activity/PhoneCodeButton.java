package com.alnolin.mine.ui.activity;

import android.os.Handler;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.ralrolor.projectframe.NetCacheConfig;

/**
 * The "get code" button of the sign-in screens: checks the phone, asks login/getPhoneCode for an SMS
 * code, then counts 59s down to 0s and turns back into its label.
 */
class PhoneCodeButton {
    private final TextView button;
    private final String label;
    private final Handler handler = new Handler();
    private int countdown = 60;
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown < 0) {
                countdown = 60;
                button.setText(label);
                button.setEnabled(true);
                handler.removeCallbacks(countdownTask);
            } else {
                button.setText(countdown + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    PhoneCodeButton(TextView button, String label) {
        this.button = button;
        this.label = label;
    }

    /** An empty or invalid phone shows a message and sends nothing. */
    void request(BaseActivity activity, String tag, String phone) {
        if (TextUtils.isEmpty(phone)) {
            activity.toast("请输入手机号");
            return;
        }
        if (!CommonUtils.isValidPhone(phone)) {
            activity.toast("请输入正确的手机号");
            return;
        }
        // Disabled while the request runs; a failed send turns it back on.
        button.setEnabled(false);
        DialogHelper.getInstance().showLoading(activity, false);
        ApiClient.getInstance().sendPhoneCode(tag, phone, response -> ApiClient.getInstance().handleResponse(response, result -> {
            DialogHelper.getInstance().dismissLoading();
            activity.toast(result.getMessage());
            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                handler.post(countdownTask);
            } else {
                button.setEnabled(true);
            }
        }));
    }

    void stop() {
        handler.removeCallbacks(countdownTask);
    }
}
