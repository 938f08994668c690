package com.alnolin.mine.ui.activity;

import android.os.Handler;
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
    private TextView getCodeView;
    private ShareUserInfo shareUserInfo;
    private Handler handler = new Handler();
    private int countdown = 60;
    /** The code button counts 59s down to 0s, then turns back into "get code". */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown < 0) {
                countdown = 60;
                getCodeView.setText("获取验证码");
                getCodeView.setEnabled(true);
                handler.removeCallbacks(countdownTask);
            } else {
                getCodeView.setText(countdown + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int setContentById() {
        return R.layout.activity_binding;
    }

    @Override
    protected void initView() {
        getCodeView = (TextView) viewUtils.getView(R.id.binding_getCode);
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
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号");
                return;
            }
            if (!android.support.v4.app.b_2.e(phone)) {
                toast("请输入正确的手机号");
                return;
            }
            getCodeView.setEnabled(false);
            DialogHelper.getInstance().showLoading(this, false);
            ApiClient.getInstance().sendPhoneCode(className, phone, response -> ApiClient.getInstance().handleResponse(response, result -> {
                DialogHelper.getInstance().dismissLoading();
                toast(result.getMessage());
                if (result == NetCacheConfig.ResultCode.SUCCESS) {
                    handler.post(countdownTask);
                } else {
                    getCodeView.setEnabled(true);
                }
            }));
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
            handler.removeCallbacks(countdownTask);
            TimUtils.getInstance().navToHome(AuthManager.getInstance().getCacheValue("USER_SING"), getApplicationContext(), 0);
            finish();
        } else {
            toast(result.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownTask);
    }
}
