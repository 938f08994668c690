/*
 * Handles phone registration and password reset on one screen, with the mode chosen by the
 * "intent_int" extra. Tapping checkcodeTv validates the phone and checks it with the server.
 * Depending on the answer, it sends a verification code and starts a 60-second countdown on
 * checkcodeTv, driven by the shared handler. Tapping registerTv submits the phone captured by the
 * last code request, the password and the code, either to registerByPhone or to resetPassword. The
 * countdown pauses in onStop, resumes in onStart and is cancelled when the user leaves.
 */
package com.alnolin.mine.ui.activity;

import android.os.Handler;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    private static final String className = RegisterActivity.class.getName();
    private TextView checkCodeView;
    private EditText phoneEdit;
    /**
     * phone is set only when a code is requested; registerTv submits that value, not whatever the
     * field holds later.
     */
    private String phone, validationCode, password, intentPhone;
    private int type = 2;//1注册，2忘记密码
    private Handler handler = new Handler();
    /**
     * Seconds left on the countdown; 60 means no countdown is running.
     */
    private int countdown = 60;
    /**
     * Each run subtracts one. Starting from 60, the first run shows "59s" and each later run
     * follows one second apart down to "0s". The run after that reaches -1, resets to 60, restores
     * the button text and enables it again.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown < 0) {
                countdown = 60;
                checkCodeView.setText("" + getString(R.string.register_one_text2));
                checkCodeView.setEnabled(true);
                handler.removeCallbacks(countdownTask);
            } else {
                checkCodeView.setText(countdown + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int setContentById() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        checkCodeView = (TextView) viewUtils.getView(R.id.checkcodeTv);
        phoneEdit = (EditText) viewUtils.getView(R.id.phoneEt);
    }

    @Override
    protected void initData() {
        // 1 registers, 2 resets a forgotten password and 3 changes it (from the account screen);
        // 2 is the default. The title uses text3 for 2, text4 for 1 and text5 for anything else.
        type = getIntent().getIntExtra("intent_int", 2);
        viewUtils.setText(R.id.titleTv, getString(type == 2 ? R.string.register_one_text3 : (type == 1 ? R.string.register_one_text4 : R.string.register_one_text5)));
        // An optional phone number passed in fills the phone field in advance.
        intentPhone = getIntent().getStringExtra("intent_string");
        if (!TextUtils.isEmpty(intentPhone)) {
            phoneEdit.setText(intentPhone);
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.checkcodeTv) {
            phone = viewUtils.getText(R.id.phoneEt).toString();
            // If the number fails isValidPhone, no request is made here.
            if (CommonUtils.isValidPhone(phone)) {
                DialogHelper.getInstance().showLoading(this, false);
                // The phone is checked before any code is sent. If the check succeeds, a code is
                // sent unless type is 1; when registering, register_one_text6 is shown
                // instead. A failed check still sends a code when the server's code is "201".
                ApiClient.getInstance().checkPhone(className, phone, response -> ApiClient.getInstance().handleResponse(response, result -> {
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        if (type != 1) {
                            ApiClient.getInstance().sendPhoneCode(className, phone, response1 -> ApiClient.getInstance().handleResponse(response1, result1 -> {
                                ToastUtils.show(ProjectContext.appContext, result1.getMessage());
                                DialogHelper.getInstance().dismissLoading();
                                if (result1 == NetCacheConfig.ResultCode.SUCCESS) {
                                    handler.post(countdownTask);
                                } else {
                                    checkCodeView.setEnabled(true);
                                }
                            }));
                        } else {
                            ToastUtils.show(ProjectContext.appContext, getString(R.string.register_one_text6));
                            DialogHelper.getInstance().dismissLoading();
                            checkCodeView.setEnabled(true);
                        }
                    } else {
                        // 服务端返回 201 时仍发送验证码
                        if ("201".equals(response.getResultMap().get("code"))) {
                            ApiClient.getInstance().sendPhoneCode(className, phone, response1 -> ApiClient.getInstance().handleResponse(response1, result1 -> {
                                ToastUtils.show(ProjectContext.appContext, result1.getMessage());
                                DialogHelper.getInstance().dismissLoading();
                                if (result1 == NetCacheConfig.ResultCode.SUCCESS) {
                                    handler.post(countdownTask);
                                } else {
                                    checkCodeView.setEnabled(true);
                                }
                            }));
                        } else {
                            ToastUtils.show(ProjectContext.appContext, result.getMessage());
                            DialogHelper.getInstance().dismissLoading();
                            checkCodeView.setEnabled(true);
                            return;
                        }
                    }
                }));
                // These run once checkPhone has been called. The button stays disabled until an
                // answer path re-enables it, or until the countdown ends after a code was sent.
                phoneEdit.setFocusable(true);
                phoneEdit.setFocusableInTouchMode(true);
                checkCodeView.setEnabled(false);
            }
        } else if (i == R.id.registerTv) {
            validationCode = viewUtils.getText(R.id.validationEt).toString();
            password = viewUtils.getText(R.id.pswEt).toString();
            // An empty code stops here with a message, before the phone and password are checked.
            if (TextUtils.isEmpty(validationCode)) {
                ToastUtils.showResource(R.string.register_one_text1);
                return;
            }
            // If no code was requested on this screen, phone has never been set when it reaches
            // this check.
            if (CommonUtils.checkRegisterForm(phone, password)) {
                // Type 1 registers a new account; any other type resets the password.
                if (type != 1) {
                    ApiClient.getInstance().resetPassword(className, phone, password, validationCode, response -> ApiClient.getInstance().handleResponse(response, result -> {
                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.appContext, result.getMessage());
                            finish();
                        } else {
                            ToastUtils.show(ProjectContext.appContext, result.getMessage());
                        }
                    }));
                } else {
                    ApiClient.getInstance().registerByPhone(className, phone, password, validationCode, response -> ApiClient.getInstance().handleResponse(response, result -> {
                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.appContext, result.getMessage());
                            finish();
                        } else {
                            ToastUtils.show(ProjectContext.appContext, result.getMessage());
                        }
                    }));

                }
            }
        } else if (i == R.id.back) {
            // Leaving cancels the pending tick so that it does not touch the view after finish.
            handler.removeCallbacks(countdownTask);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System back cancels the countdown and finishes directly, without calling super.
        handler.removeCallbacks(countdownTask);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A value below 60 means a countdown was running when the screen stopped. Removing the
        // task first prevents two copies running, which would tick twice a second.
        if (countdown < 60) {
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown also stops in the background and resumes in onStart on return.
        handler.removeCallbacks(countdownTask);
    }
}
