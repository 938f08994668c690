/*
 * Shows the outcome of a wallet recharge: the amount and payment method passed in the intent. It
 * has two exits, the nav bar's left button and the payTv view. Both broadcast a ResponseData with
 * task id "updata_my_wallet" through BaseContext and then finish, so any receiver of that task id
 * is told the wallet changed.
 */
package com.alnolin.mine.ui.activity;

import android.view.View;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.model.ResponseData;

public class RechargeDetailActivity extends BaseActivity {
    private int payType;//1微信，2支付宝
    private float money;
    private CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_recharge_detail;
    }

    @Override
    protected void initData() {
        // The amount arrives as a float under "intent_int" and the payment type as an int under
        // "intent_string". A missing type defaults to 1.
        money = getIntent().getFloatExtra("intent_int", 0f);
        payType = getIntent().getIntExtra("intent_string", 1);
        String payTypeStr = "";
        // Only 1 selects the first label; any other value, 2 included, shows the second.
        if (payType == 1) {
            payTypeStr = "微信支付";
        } else {
            payTypeStr = "支付宝支付";
        }

        viewUtils.setText(R.id.payType, payTypeStr);
        // The float is concatenated as-is, so an amount of 50 shows as "¥50.0".
        viewUtils.setText(R.id.moneyTv, "¥" + money);
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("充值详情");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(new CommonNavBar.OnNavBarClickListener() {
            @Override
            public void onNavBarClick(CommonNavBar.NavBarPosition navBarPosition) {
                // Only the first left-hand position reacts; taps on other nav bar positions are
                // ignored.
                if (navBarPosition == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                    ResponseData responseData = new ResponseData();
                    responseData.setTaskId("updata_my_wallet");
                    BaseContext.instance.broadcast(responseData);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.payTv) {
            ResponseData responseData = new ResponseData();
            responseData.setTaskId("updata_my_wallet");
            BaseContext.instance.broadcast(responseData);
            finish();
            finish();
        }
    }
}
