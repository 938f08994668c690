package com.alnolin.mine.ui.activity;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;

/**
 * 绑定微信
 * Withdrawals are paid to WeChat, so the wallet sends the user here until a WeChat account is
 * bound. "Bind" asks WeChat for the user's profile; ShareAuthListener then opens
 * WithdrawBandInfoActivity with it.
 */
public class WithdrawBandActivity extends BaseActivity {

    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_withdraw_band;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("绑定微信");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextTv) {
            // Every outcome of the listener closes the loading dialog.
            DialogHelper.getInstance().showLoading(this, false);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.SSOSetting(false);
            wechat.setPlatformActionListener(new ShareAuthListener(this));
            wechat.showUser(null);
        }
    }
}
