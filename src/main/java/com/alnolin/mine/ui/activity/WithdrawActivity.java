package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;

/**
 * 提现
 * Withdraws from the wallet to the bound WeChat account. The balance is read fresh from
 * pay/walletInfo; the amount is typed in yuan and sent in cents. Success opens
 * WithdrawSuccActivity.
 */
public class WithdrawActivity extends BaseActivity {

    private CommonNavBar navBar;
    /** The wallet balance in cents; -1 until it is known. */
    private float balance = -1;

    @Override
    protected int setContentById() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("提现");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
        showLoding();
        ApiClient.getInstance().fetchWalletInfo("walletInfo", response -> ApiClient.getInstance().handleResponse(response, code -> {
            closeLoding();
            if (code == NetCacheConfig.ResultCode.SUCCESS) {
                balance = StringUtils.toFloat(JsonMapUtils.getString(response.getResultMap(), "wallet"));
                viewUtils.setText(R.id.walletTv, DensityUtil.formatDecimal(balance / 100.0f));
            } else {
                ToastUtils.showException(code);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextTv) {
            String amountText = viewUtils.getText(R.id.et_money).toString().trim();
            if (TextUtils.isEmpty(amountText)) {
                ToastUtils.show(ProjectContext.instance, "请输入提现金额");
                return;
            }
            long cents = StringUtils.yuanToCents(amountText);
            if (cents <= 0) {
                ToastUtils.show(ProjectContext.instance, "请输入正确的金额");
                return;
            }
            if (balance >= 0 && cents > balance) {
                ToastUtils.show(ProjectContext.instance, "余额不足");
                return;
            }
            final String money = DensityUtil.formatDecimal(cents / 100.0);
            showLoding();
            ApiClient.getInstance().withdrawWallet("walletWithdraw", String.valueOf(cents), response -> ApiClient.getInstance().handleResponse(response, code -> {
                closeLoding();
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    // The keys WithdrawSuccActivity shows: the account paid to and the amount.
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("icon_url", AuthManager.getInstance().getCacheValue("icon_url"));
                    info.put("nickname", AuthManager.getInstance().getCacheValue("username"));
                    info.put("money", money);
                    startActivity(new Intent(this, WithdrawSuccActivity.class).putExtra("intent_bean", info));
                    finish();
                } else {
                    ToastUtils.showException(code);
                }
            }));
        }
    }
}
