package com.alnolin.mine.ui.activity;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 修改手机号
 * First the SMS code sent to the current phone proves the owner (login/changePhonePre); then the
 * new phone number and a code sent to it make the change (login/changePhone). The new number is
 * stored and "updata_change_phone" is broadcast, which closes the account screens.
 */
public class ChangePhonePreActivity extends BaseActivity {

    private CommonNavBar navBar;
    private TextView sendTv;
    private int countdown = 60;
    private Handler handler = new Handler();
    /** False while the current phone is checked, true once the new phone is asked for. */
    private boolean verified;

    /**
     * Ticks once a second from 59s down to 0s, then gives the send button back.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown < 0) {
                resetSend();
            } else {
                sendTv.setText(countdown + "s");
                sendTv.setTextColor(Color.parseColor("#D1D1D1"));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int setContentById() {
        return R.layout.activity_change_phone_pre;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("修改手机号");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
        sendTv = (TextView) viewUtils.getView(R.id.checkcodeTv);
    }

    @Override
    protected void initData() {
        viewUtils.setText(R.id.phoneTV, AuthManager.getInstance().getCacheValue("phone"));
        viewUtils.setText(R.id.hintTv, "为了您的账号安全，请先验证当前绑定的手机号");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkcodeTv) {
            // The code goes to the current phone first, to the new one after the check.
            String phone = verified ? viewUtils.getText(R.id.phoneEt).toString().trim()
                    : AuthManager.getInstance().getCacheValue("phone");
            if (verified && !CommonUtils.isValidPhone(phone)) {
                ToastUtils.show(ProjectContext.instance, "请输入正确的手机号");
                return;
            }
            sendTv.setEnabled(false);
            handler.post(countdownTask);
            ApiClient.getInstance().sendPhoneCode("getPhoneCode", phone, response ->
                    ApiClient.getInstance().handleResponse(response, result -> {
                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.instance, "验证码已发送");
                        } else {
                            resetSend();
                            ToastUtils.showException(result);
                        }
                    }));
        } else if (v.getId() == R.id.nextTv) {
            String code = viewUtils.getText(R.id.validationEt).toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(ProjectContext.instance, "请输入验证码");
                return;
            }
            if (!verified) {
                ApiClient.getInstance().changePhonePre("changePhonePre", code, response ->
                        ApiClient.getInstance().handleResponse(response, result -> {
                            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                                showNewPhoneStep();
                            } else {
                                ToastUtils.showException(result);
                            }
                        }));
            } else {
                String phone = viewUtils.getText(R.id.phoneEt).toString().trim();
                if (!CommonUtils.isValidPhone(phone)) {
                    ToastUtils.show(ProjectContext.instance, "请输入正确的手机号");
                    return;
                }
                ApiClient.getInstance().changePhone("changePhone", code, phone, response ->
                        ApiClient.getInstance().handleResponse(response, result -> {
                            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                                ProjectContext.helper.putString("phone", phone);
                                // The sign-in offers the account kept under "user_account".
                                ProjectContext.helper.putString("user_account", phone);
                                ToastUtils.show(ProjectContext.instance, result.getMessage());
                                ProjectContext.instance.broadcast(IntentTextHelper.createResponse("updata_change_phone"));
                                finish();
                            } else {
                                ToastUtils.showException(result);
                            }
                        }));
            }
        }
    }

    /** The current phone is confirmed: ask for the new one and a code sent to it. */
    private void showNewPhoneStep() {
        verified = true;
        handler.removeCallbacks(countdownTask);
        resetSend();
        sendTv.setText("获取验证码");
        viewUtils.setText(R.id.validationEt, "");
        viewUtils.setVisible(R.id.phoneLayout, false);
        viewUtils.setVisible(R.id.phoneEt, true);
        viewUtils.setText(R.id.hintTv, "请输入新的手机号，并填写发送到新手机号的验证码");
        viewUtils.setText(R.id.nextTv, "确定");
    }

    private void resetSend() {
        countdown = 60;
        handler.removeCallbacks(countdownTask);
        sendTv.setText("重新发送");
        sendTv.setEnabled(true);
        sendTv.setTextColor(Color.parseColor("#4A90E2"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!sendTv.isEnabled()) {
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(countdownTask);
    }
}
