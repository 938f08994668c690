package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.R;
import com.alnolin.tlive.im.util.TimUtils;
import com.ralrolor.projectframe.NetCacheConfig;

/**
 * 登录
 * Sign-in with the phone number and the SMS code (or the password), or through WeChat/QQ. On
 * success AuthManager keeps the session and the main screen opens with the launch type from
 * "intent_int". Links lead to registering (RegisterActivity type 1) and to the password reset
 * (type 2).
 */
public class LoginActivity extends BaseActivity {
    private static final String className = LoginActivity.class.getName();
    private PhoneCodeButton codeButton;
    private EditText phoneEdit;
    private int launchType;

    @Override
    protected int setContentById() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        codeButton = new PhoneCodeButton((TextView) viewUtils.getView(R.id.login_getCode), getString(R.string.register_one_text2));
        phoneEdit = (EditText) viewUtils.getView(R.id.login_phone);
        viewUtils.setOnClickListener(R.id.login_getCode, this);
        viewUtils.setOnClickListener(R.id.login_submit, this);
        viewUtils.setOnClickListener(R.id.login_register, this);
        viewUtils.setOnClickListener(R.id.login_forget, this);
        viewUtils.setOnClickListener(R.id.login_wechat, this);
        viewUtils.setOnClickListener(R.id.login_qq, this);
    }

    @Override
    protected void initData() {
        // 1 when the app was opened from a message notification; handed on to the main screen.
        launchType = getIntent().getIntExtra("intent_int", 0);
        // The last account signed in with; logout keeps it.
        String account = AuthManager.getInstance().getCacheValue("user_account");
        if (!TextUtils.isEmpty(account)) {
            phoneEdit.setText(account);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.login_getCode) {
            codeButton.request(this, className, viewUtils.getText(R.id.login_phone).toString().trim());
        } else if (i == R.id.login_submit) {
            String phone = viewUtils.getText(R.id.login_phone).toString().trim();
            String code = viewUtils.getText(R.id.login_code).toString().trim();
            String password = viewUtils.getText(R.id.login_password).toString();
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号");
                return;
            }
            // The code goes in the password field of the request (hashed like a password); a
            // typed password is used only when no code was entered.
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(password)) {
                toast("请输入验证码");
                return;
            }
            DialogHelper.getInstance().showLoading(this, false);
            // loginAndHandle closes the loading dialog on both outcomes.
            ApiClient.getInstance().loginByPhone(className, phone, TextUtils.isEmpty(code) ? password : code,
                    response -> AuthManager.getInstance().loginAndHandle(this, phone, this::onLoginResult, response));
        } else if (i == R.id.login_register) {
            openRegister(1);
        } else if (i == R.id.login_forget) {
            openRegister(2);
        } else if (i == R.id.login_wechat) {
            AuthManager.getInstance().authorizeThirdParty(this, "", Wechat.NAME, false, this::onLoginResult);
        } else if (i == R.id.login_qq) {
            AuthManager.getInstance().authorizeThirdParty(this, "", QQ.NAME, false, this::onLoginResult);
        }
    }

    /**
     * The session is stored by AuthManager by now; the IM sign-in and the main screen follow.
     */
    private void onLoginResult(NetCacheConfig.ResultCode result) {
        if (result == NetCacheConfig.ResultCode.SUCCESS) {
            codeButton.stop();
            // The main screen opens as a new task once IM has answered, so it is started from the
            // application and this screen closes now.
            TimUtils.getInstance().navToHome(AuthManager.getInstance().getCacheValue("USER_SING"), getApplicationContext(), launchType);
            finish();
        } else {
            toast(result.getMessage());
        }
    }

    /**
     * RegisterActivity with the type (1 register, 2 forgot password) and the phone typed so far.
     */
    private void openRegister(int type) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("intent_int", type);
        intent.putExtra("intent_string", viewUtils.getText(R.id.login_phone).toString().trim());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        codeButton.stop();
    }
}
