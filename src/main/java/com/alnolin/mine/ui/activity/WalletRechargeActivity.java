package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.PayManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 充值: puts money into the wallet with WeChat Pay (1) or Alipay (2). The amount is typed in yuan
 * and sent in cents (pay/walletRecharge); the server's answer carries the payment request that
 * PayManager pays. Once paid, RechargeDetailActivity shows the result.
 */
public class WalletRechargeActivity extends BaseActivity {

    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_wallet_recharge;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("充值");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.nextTv) {
            return;
        }
        String amountText = viewUtils.getText(R.id.et_money).toString().trim();
        if (TextUtils.isEmpty(amountText)) {
            ToastUtils.show(ProjectContext.instance, "请输入充值金额");
            return;
        }
        long cents = StringUtils.yuanToCents(amountText);
        if (cents <= 0) {
            ToastUtils.show(ProjectContext.instance, "请输入正确的金额");
            return;
        }
        final int payType = ((RadioGroup) viewUtils.getView(R.id.payGroup)).getCheckedRadioButtonId() == R.id.aliRb ? 2 : 1;
        final float money = cents / 100f;
        showLoding();
        ApiClient.getInstance().rechargeWallet("walletRecharge", payType, (int) cents,
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code != NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.showException(code);
                        return;
                    }
                    PayManager.getInstance().pay(this, PayManager.getInstance().payTypeOf(payType), response, result -> {
                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                            startActivity(new Intent(this, RechargeDetailActivity.class)
                                    .putExtra("intent_int", money)
                                    .putExtra("intent_string", payType));
                            finish();
                        } else {
                            ToastUtils.showException(result);
                        }
                    });
                }));
    }
}
