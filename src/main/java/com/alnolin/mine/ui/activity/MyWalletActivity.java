/*
 * Wallet overview page. It fetches wallet info and shows the balance, stored in cents and divided
 * by 100, along with credits and unconverted calories. The whole result map is kept in walletInfo
 * and passed to the withdraw page and the credits page. A "updata_my_wallet" broadcast triggers
 * the same fetch again. A failed fetch, on the first load or on a refresh, shows a toast and
 * closes the page.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseActivity {
    /**
     * Result map of the last successful fetch. It is null before then, so a row tapped during the
     * first load passes null along.
     */
    private HashMap<String, Object> walletInfo;
    /**
     * 导航栏
     */
    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initData() {
        showLoding();
        ApiClient.getInstance().fetchWalletInfo("walletInfo",
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        walletInfo = response.getResultMap();
                        StringUtils.toFloat(JsonMapUtils.getString(response.getResultMap(), "wallet"));
                        //账户金额
                        viewUtils.setText(R.id.walletTv, (StringUtils.toFloat(JsonMapUtils.getString(response.getResultMap(), "wallet")) / 100.0f) + "");
                        viewUtils.setText(R.id.integralTv, JsonMapUtils.getString(response.getResultMap(), "credits"));
                        viewUtils.setText(R.id.kcalTv, JsonMapUtils.getString(response.getResultMap(), "unconvertd_calorie"));

                    } else {
                        ToastUtils.showException(code);
                        // Without wallet data the page is not kept open.
                        finish();
                    }
                })
        );
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setupTransparentTitles(R.drawable.select_common_return_white, "明细", "我的钱包");
        navBar.setRightTextColor(R.color.white);
        navBar.setTitleColor(R.color.white);
        navBar.setLineIsShow(false);
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {

                // The right text item opens the wallet detail page.
                startActivity(new Intent(this, WalletDetailActivity.class));
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payTv) {
            startActivity(new Intent(this, WalletRechargeActivity.class));
        } else if (v.getId() == R.id.withdrawTv) {
            // bindwechat "0" sends the user to the binding page. Any other value, including a
            // missing key, opens the withdraw page with the map.
            if ("0".equals(JsonMapUtils.getString(walletInfo, "bindwechat"))) {
                startActivity(new Intent(this, WithdrawBandActivity.class));
            } else {
                startActivity(new Intent(this, WithdrawActivity.class).putExtra("intent_bean", walletInfo));
            }
        } else if (v.getId() == R.id.couponsTv) {
            startActivity(new Intent(this, DiscountsActivity.class));

        } else if (v.getId() == R.id.integralLayout) {
            // The credit row and the calorie row both open the same page with the same map.
            Intent intent = new Intent(this, MyIntegralActivity.class);
            intent.putExtra("intent_bean", walletInfo);
            startActivity(intent);

        } else if (v.getId() == R.id.kcalLayout) {
            Intent intent = new Intent(this, MyIntegralActivity.class);
            intent.putExtra("intent_bean", walletInfo);
            startActivity(intent);

        }
    }

    @Override
    public void onDateReceiver(ResponseData responseData) {
        super.onDateReceiver(responseData);
        // Other task ids only reach the super handler. This fetch repeats initData's logic,
        // including finish on failure.
        if ("updata_my_wallet".equals(responseData.getTaskId())) {
            showLoding();
            ApiClient.getInstance().fetchWalletInfo("walletInfo",
                    response -> ApiClient.getInstance().handleResponse(response, code -> {
                        closeLoding();
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            walletInfo = response.getResultMap();
                            StringUtils.toFloat(JsonMapUtils.getString(response.getResultMap(), "wallet"));
                            //账户金额
                            viewUtils.setText(R.id.walletTv, (StringUtils.toFloat(JsonMapUtils.getString(response.getResultMap(), "wallet")) / 100.0f) + "");
                            viewUtils.setText(R.id.integralTv, JsonMapUtils.getString(response.getResultMap(), "credits"));
                            viewUtils.setText(R.id.kcalTv, JsonMapUtils.getString(response.getResultMap(), "unconvertd_calorie"));

                        } else {
                            ToastUtils.showException(code);
                            finish();
                        }
                    })
            );
        }
    }
}
