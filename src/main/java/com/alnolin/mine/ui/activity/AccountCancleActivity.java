/*
 * Cancels the user's account after SMS verification. The code button validates the phone number
 * and requests a code. On success it starts countdownTask, which shares countdown with onStart and
 * onStop so the timer pauses while the page is hidden and resumes on return. The confirm button
 * needs a non-empty code and a valid phone, asks for confirmation, then sends the cached token and
 * the code; success logs out of IM, opens LoginActivity and finishes the other activities.
 * onResult opens the main screen on success and toasts a message otherwise.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.bean.ShareUserInfo;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.R;
import com.alnolin.tlive.im.util.TimUtils;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import com.ralrolor.projectframe.util.IntentTextHelper;

/**
 * @describe 注销账号
 */
public class AccountCancleActivity extends BaseActivity implements NetCacheConfig.ResultCallback{


    private TextView checkCodeTv;
    private EditText phoneEdit;
    private String code;
    private String phone;
    private final static String TAG = AccountCancleActivity.class.getName();

    @Override
    protected void initData() {
        ShareUserInfo shareUserInfo = (ShareUserInfo) getIntent().getSerializableExtra("intent_bean");
    }

    @Override
    protected void initView() {
        checkCodeTv = viewUtils.findView(R.id.checkcodeTv);
        phoneEdit = viewUtils.findView(R.id.phoneEt);
        IntentTextHelper.setCachedText("phone", viewUtils, R.id.phoneEt);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_account_cancle;
    }

    Handler handler = new Handler();
    /**
     * Holds 60 while no countdown runs. Any smaller value means one is in progress, which onStart
     * relies on.
     */
    private int countdown = 60;
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first, so the first post shows 59s and the ticks go down to 0s.
            // The tick after that reaches -1, restores 60, the button text and its enabled state,
            // and posts nothing more.
            countdown--;
            if (countdown < 0) {
                countdown = 60;
                checkCodeTv.setText(""+getString(R.string.register_one_text2));
                checkCodeTv.setEnabled(true);
                handler.removeCallbacks(countdownTask);
            } else {
                checkCodeTv.setText(countdown + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The pending tick is removed before finishing so the handler stops updating a closed
        // page.
        handler.removeCallbacks(countdownTask);
        finish();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.checkcodeTv) {
            phone = viewUtils.getText2(R.id.phoneEt).toString();
            // An invalid number returns silently, before the button is disabled, so it can be
            // tapped again.
            if (!CommonUtils.isValidPhone(phone)) {
                return;
            }
            showLoding();
            ApiClient.getInstance().sendPhoneCode(TAG,phone,resultData -> {
                ApiClient.getInstance().handleResponse(resultData, resultCode -> {
                    String msg = resultCode.getMessage();
                    ToastUtils.show(ProjectContext.instance,msg);
                    // The loading dialog is dismissed and the message shown for every result. Only
                    // success starts the countdown; a failure re-enables the button that is
                    // disabled below.
                    DialogHelper.getInstance().dismissDialog();
                    if(resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        handler.post(countdownTask);
                    } else {
                        checkCodeTv.setEnabled(true);
                    }
                });
            });
            // Turning focusability off clears focus from the phone field, and turning it back on
            // keeps the field editable.
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);

            // Disabled right after the request is issued, so repeated taps send no further codes
            // while it is pending.
            checkCodeTv.setEnabled(false);
        } else if (vId == R.id.sureTv) {
            phone = viewUtils.getText2(R.id.phoneEt).toString();
            code = viewUtils.getText2(R.id.validationEt).toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showResource(R.string.register_one_text1);
                return;
            }

            // An invalid phone number ends the tap without any message.
            if (CommonUtils.isValidPhone(phone)) {
                DialogHelper.getInstance().showConfirm(this, "确认注销该账号？", "取消", "确认", result -> {
                    if (result == DialogHelper.ConfirmResult.RIGHT) {
                        showLoding();
                        // A null or empty cached token is sent as an empty string.
                        String token = TextUtils.isEmpty(ProjectContext.helper.getString("token")) ? "":ProjectContext.helper.getString("token");
                        ApiClient.getInstance().cancelAccount("cancelAccount",token,code, response -> {
                            ApiClient.getInstance().handleResponse(response, resultCode -> {
                                closeLoding();
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {

                                    //退出IM
                                    TimUtils.getInstance().imLogout();

                                    Intent intent = new Intent(this, LoginActivity.class);
                                    startActivity(intent);
                                    // LoginActivity is started first and passed as the class to
                                    // keep, so finishAllExcept leaves it open.
                                    ActivityStack.getInstance().finishAllExcept(new Class[]{LoginActivity.class});
                                } else {
                                    String msg = resultCode.getMessage();
                                    ToastUtils.show(ProjectContext.instance,msg);
                                }
                            });
                        });
                    }
                });
            }
        } else if (vId == R.id.back) {
            handler.removeCallbacks(countdownTask);
            finish();
        }
    }

    @Override
    public void onResult(NetCacheConfig.ResultCode resultCode) {
        // The default message is used when the result carries no message of its own. On success
        // the main screen class is looked up by name; if that class is absent the user sees the
        // default message and a NullPointerException is thrown.
        String msg = "登录失败";
        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
            try {
                TimUtils.getInstance().navToHome(AuthManager.getInstance().getCacheValue("USER_SING"),BaseContext.instance2,0);
                Intent i = new Intent(this, Class.forName("com.alnolin.app.ui.MainActivity"));
                startActivity(i);
                finish();
                return;
            } catch (ClassNotFoundException e) {
                ToastUtils.show(ProjectContext.instance,msg);
                throw new NullPointerException("Can not find LoginActivity");
            }
        }
        if (!StringUtils.isEmpty(resultCode.getMessage())) {
            msg = resultCode.getMessage();
        }
        ToastUtils.show(ProjectContext.instance,msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resume a countdown that was paused in onStop.
        if (countdown < 60) {
            // Any queued tick is removed first, so only one chain of ticks runs after the restart.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing leaves countdown at its current value, which onStart uses to resume.
        handler.removeCallbacks(countdownTask);
    }
}
