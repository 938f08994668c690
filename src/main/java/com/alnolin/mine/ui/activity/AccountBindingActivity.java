/*
 * Shows and changes how the account is linked to WeChat and QQ, and opens the password reset,
 * phone change and account cancellation pages. The two toggles mirror the cached wxbind and qqbind
 * flags, which are read again in every onResume. Switching a toggle on starts third-party
 * authorization with this activity as the result callback, and onResult puts the toggles back when
 * that fails. onDateReceiver closes the page once a phone-change task arrives.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * @describe 账号绑定
 */
public class AccountBindingActivity extends BaseActivity implements NetCacheConfig.ResultCallback {

    private CommonNavBar navBar;

    //微信
    private ToggleButton wechatToggle;

    //QQ
    private ToggleButton qqToggle;

    @Override
    protected void initView() {
        navBar = viewUtils.findView(R.id.NavBar);
        navBar.setTitle(getString(R.string.AccountBindingActivity_text1));
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

        wechatToggle = viewUtils.findView(R.id.tbtn_wechat);
        qqToggle = viewUtils.findView(R.id.tbtn_QQ);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_account_binding;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Opens RegisterActivity with intent_int 3 and the cached phone number.
        if (v.getId() == R.id.recomposeTV) {
            //密码重置
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("intent_int",3);
            intent.putExtra("intent_string",AuthManager.getInstance().getCacheValue("phone"));
            startActivity(intent);
        } else if (vId == R.id.tbtn_wechat) {
            // By the time the click arrives the toggle has already flipped, so isChecked is the
            // new state. Only turning it on starts authorization; turning it off does nothing here
            // and leaves the cached flag unchanged.
            Log.d("Debug-D","switchW:"+wechatToggle.isChecked());
            //微信
            if(wechatToggle.isChecked()){
                //绑定微信需要三方登录
                AuthManager.getInstance().authorizeThirdParty(this, "updata_login", Wechat.NAME,true,this);
            }
        } else if (vId == R.id.tbtn_QQ) {
            // Same flow as the WeChat toggle, with the QQ platform name and the same updata_login
            // task id.
            if(qqToggle.isChecked()){
                //绑定QQ需要三方登录
                AuthManager.getInstance().authorizeThirdParty(this, "updata_login", QQ.NAME,true,this);
            }
        } else if (vId == R.id.changePhoneTV) {
            //修改手机号
            startActivity(new Intent(this, ChangePhonePreActivity.class));
        } else if (vId == R.id.cut_user) {
            //注销账号
            startActivity(new Intent(this, AccountCancleActivity.class));
        }
    }

    @Override
    public void onDateReceiver(ResponseData responseData) {
        // Only the updata_change_phone task closes this page; all other tasks get just the base
        // class handling.
        super.onDateReceiver(responseData);
        //修改手机号成功后关闭页面
        if("updata_change_phone".equals(responseData.getTaskId())){
            finish();
        }
    }

    /**
     * A failed authorization shows its message and sets the toggles back from the cache, as
     * onResume does.
     */
    @Override
    public void onResult(NetCacheConfig.ResultCode resultCode) {
        if (resultCode != NetCacheConfig.ResultCode.SUCCESS) {
            ToastUtils.show(ProjectContext.instance, resultCode.getMessage());
            wechatToggle.setChecked("1".equals(AuthManager.getInstance().getCacheValue("wxbind")));
            qqToggle.setChecked("1".equals(AuthManager.getInstance().getCacheValue("qqbind")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Debug-D","wxbind:"+AuthManager.getInstance().getCacheValue("wxbind"));
        // A toggle is on only when the cached value is exactly "1"; a missing or any other value
        // shows it off. Reading the values here means a binding made on another page shows once
        // this page returns to the front.
        wechatToggle.setChecked("1".equals(AuthManager.getInstance().getCacheValue("wxbind")));
        qqToggle.setChecked("1".equals(AuthManager.getInstance().getCacheValue("qqbind")));
        // Fills the phone row from the cached phone value each time the page is shown.
        IntentTextHelper.setCachedText("phone",viewUtils, R.id.phonetV);
    }
}
