package com.alnolin.mine.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

/**
 * 钱包明细: what went into and out of the wallet, page by page, newest as the server orders them.
 */
public class WalletDetailActivity extends CommonListActivity {

    @Override
    protected void initView() {
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("钱包明细");
        navBar.setOnNavBarClick(null);
    }

    @Override
    protected void initData() {
        ListRequest request = new ListRequest();
        request.setServiceName(WalletDetailActivity.class.getName());
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys("walletLogs");
        request.setParams(ApiClient.getInstance().buildTokenPageQuery());
        request.setMethodName("https://api.service.example/service/pay/getWalletLogs");
        request.setCacheOnly(false);
        listView.bind(request, new WalletLogAdapter(this));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A row: what for, when, and the amount (cents) in yuan, with "-" for money out (type "0")
     * and "+" for money in.
     */
    static class WalletLogAdapter extends LoadMoreAdapter<Map<String, Object>> {

        WalletLogAdapter(Context context) {
            super(context, R.layout.adapter_credit_logs);
        }

        @Override
        protected void bindItem(CommonViewHolder holder, Map<String, Object> item, int position) {
            holder.setText2(R.id.payNameTv, JsonMapUtils.getString(item, "remark"));
            holder.setText2(R.id.payTimeTv, JsonMapUtils.getString(item, "create_time"));
            String money = DensityUtil.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(item, "amount")) / 100.0);
            TextView moneyTv = (TextView) holder.findView(R.id.moneyTv);
            if ("0".equals(JsonMapUtils.getString(item, "type"))) {
                moneyTv.setTextColor(Color.parseColor("#393950"));
                moneyTv.setText("- " + money);
            } else {
                moneyTv.setTextColor(Color.parseColor("#5757BC"));
                moneyTv.setText("+ " + money);
            }
        }
    }
}
