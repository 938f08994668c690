package com.alnolin.mine.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.bean.ShareUserInfo;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.R;
import com.alnolin.tlive.im.util.TimUtils;
import com.ralrolor.projectframe.NetCacheConfig;

/**
 * 绑定手机号
 * Opened by AuthManager when a WeChat/QQ identity ("intent_bean", a ShareUserInfo) has no account
 * yet: the phone and its SMS code go with that identity to login/socialLogin, which binds it and
 * signs in. The session is then kept as after a login and the main screen opens.
 */
public class BindingActivity extends BaseActivity {
    private static final String className = BindingActivity.class.getName();
    private PhoneCodeButton codeButton;
    private ShareUserInfo shareUserInfo;

    @Override
    protected int setContentById() {
        return R.layout.activity_binding;
    }

    @Override
    protected void initView() {
        codeButton = new PhoneCodeButton((TextView) viewUtils.getView(R.id.binding_getCode), "获取验证码");
        viewUtils.setOnClickListener(R.id.binding_getCode, this);
        viewUtils.setOnClickListener(R.id.binding_submit, this);
    }

    @Override
    protected void initData() {
        shareUserInfo = (ShareUserInfo) getIntent().getSerializableExtra("intent_bean");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        String phone = viewUtils.getText(R.id.binding_phone).toString().trim();
        if (i == R.id.binding_getCode) {
            codeButton.request(this, className, phone);
        } else if (i == R.id.binding_submit) {
            String code = viewUtils.getText(R.id.binding_code).toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                toast("请输入验证码");
                return;
            }
            DialogHelper.getInstance().showLoading(this, false);
            // loginAndHandle closes the loading dialog on both outcomes; the phone is the account now.
            ApiClient.getInstance().socialLogin(className, shareUserInfo.platName, shareUserInfo.token, shareUserInfo.openId, phone, code,
                    response -> AuthManager.getInstance().loginAndHandle(this, phone, this::onBindResult, response));
        }
    }

    private void onBindResult(NetCacheConfig.ResultCode result) {
        if (result == NetCacheConfig.ResultCode.SUCCESS) {
            codeButton.stop();
            TimUtils.getInstance().navToHome(AuthManager.getInstance().getCacheValue("USER_SING"), getApplicationContext(), 0);
            finish();
        } else {
            toast(result.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        codeButton.stop();
    }
}
