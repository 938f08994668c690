/*
 * Shows the user's credit total and a paged credit log, and lets the user exchange wallet balance
 * or unconverted calories for credits through two dialogs. initData parses three counts from the
 * wallet map passed as "intent_bean" and binds the log list. After the user confirms an exchange,
 * the dialog's credit amount is added to the shown total and the list is rebound so it reloads.
 * Task "updata_my_wallet" is then broadcast, which MyWalletActivity answers by fetching its wallet
 * info again. The counts live only in this activity's fields and are not refetched here.
 */
package com.alnolin.mine.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.UniversalRVWithPullToRefresh;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.CreditLogsAdapter;
import com.alnolin.mine.dialog.ExchangeBalanceDialog;
import com.alnolin.mine.dialog.ExchangeKcalDialog;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.HashMap;

/**
 * 我的积分余额界面
 */
public class MyIntegralActivity extends BaseActivity {
    /**
     * Used as the service name of the credit-log list request.
     */
    public static final String CLASS_NAME = MyIntegralActivity.class.getName();
    /**
     * Passed to the balance dialog as "money" and lowered by each result the dialog reports.
     */
    private int wallet;
    /**
     * 导航栏
     */
    private CommonNavBar navBar;
    private HashMap<String, Object> walletData;
    /**
     * Passed to the calorie dialog as "kcal".
     */
    private int unconvertedCalorie;
    /**
     * The number shown in walletTv. It grows by each credit amount the user confirms.
     */
    private int credits;
    /**
     * 视图控件
     */
    private UniversalRVWithPullToRefresh listView;
    private ListRequest listConfig;

    @Override
    protected int setContentById() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void initData() {
        // This is the map that MyWalletActivity passes under "intent_bean". Missing keys are
        // parsed by StringUtils.toInt.
        walletData = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        //钱包余额
        wallet = StringUtils.toInt(JsonMapUtils.getString(walletData, "wallet"));
        unconvertedCalorie = StringUtils.toInt(JsonMapUtils.getString(walletData, "unconvertd_calorie"));
        credits = StringUtils.toInt(JsonMapUtils.getString(walletData, "credits"));
        // walletTv shows the credit count, not the wallet balance.
        viewUtils.setText(R.id.walletTv, credits + "");
        loadCreditLogs();

    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("积分余额");
        navBar.setType(CommonNavBar.NavBarType.CLEAR);
        listView = (UniversalRVWithPullToRefresh) viewUtils.findView(R.id.Common_LV);
    }

    /**
     * A new ListRequest and a new adapter are built on each call, so calling it again reloads the
     * log. Pages go under the "page" key, rows are read from "creditLogs", the params carry the
     * token and page query, and data is fetched from the network rather than the cache alone.
     */
    public void loadCreditLogs() {
        listConfig = new ListRequest();
        listConfig.setServiceName(CLASS_NAME);
        listConfig.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        listConfig.setShowFootView(true);
        listConfig.setPageKey("page");
        listConfig.setResultKeys("creditLogs");
        listConfig.setParams(ApiClient.getInstance().buildTokenPageQuery());
        listConfig.setMethodName("https://api.sportsapp.example/sportsapp/pay/getCreditLogs");
        listConfig.setCacheOnly(false);
        listView.bind(listConfig, new CreditLogsAdapter(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payTv) {
            ExchangeBalanceDialog sportsTypeDialog = new ExchangeBalanceDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("money", wallet);
            sportsTypeDialog.setArguments(bundle);
            sportsTypeDialog.setCancelable(false);
            if (sportsTypeDialog.isAdded()) {
                sportsTypeDialog.dismiss();
            } else {
                sportsTypeDialog.show(getFragmentManager(), "");
            }
            // The listener is set after show. wallet drops by result as soon as the dialog
            // reports. credits only change inside the confirm callback.
            sportsTypeDialog.setOnExchangeListener((result, credit) -> {
                wallet -= result;
                DialogHelper.getInstance().showConfirm(MyIntegralActivity.this, "余额兑换积分", credit + "",
                        tag -> {
                            credits += credit;
                            viewUtils.setText(R.id.walletTv, credits + "");
                            loadCreditLogs();
                            ResponseData responseData = new ResponseData();
                            responseData.setTaskId("updata_my_wallet");
                            // The broadcast lets MyWalletActivity update the balance it shows.
                            BaseContext.instance.broadcast(responseData);
                        });
            });
        } else if (v.getId() == R.id.kcalTv) {
            ExchangeKcalDialog kcalDialog = new ExchangeKcalDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("kcal", unconvertedCalorie);
            kcalDialog.setArguments(bundle);
            kcalDialog.setCancelable(false);
            if (kcalDialog.isAdded()) {
                kcalDialog.dismiss();
            } else {
                kcalDialog.show(getFragmentManager(), "");
            }
            // Follows the balance path, except that unconvertedCalorie is left as it was.
            kcalDialog.setOnExchangeListener(credit -> {
                DialogHelper.getInstance().showConfirm(MyIntegralActivity.this, "卡路里兑换积分", credit + "",
                        tag -> {
                            credits += credit;
                            viewUtils.setText(R.id.walletTv, credits + "");
                            loadCreditLogs();
                            ResponseData responseData = new ResponseData();
                            responseData.setTaskId("updata_my_wallet");
                            BaseContext.instance.broadcast(responseData);
                        });
            });
        }
    }
}
