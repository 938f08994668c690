/*
 * Lists the pay-per-visit self-entry options of one venue and lets the user pay for one of them.
 * initData reads the venue id from the "intent_bean" map and fills the adapter with the venue's
 * free-entrance list. A buy click in a row reaches onData, which opens a payment-method dialog and
 * then places the order, running PayHelper for every method except index 0. Result code 1011 tells
 * the caller that a purchase went through: it is sent at once for method 0, or on leaving through
 * the nav bar after a successful PayHelper payment.
 */
package com.alnolin.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.PayHelper;
import com.alnolin.commonbase.dialog.PaymentDialogFragment;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.live.R;
import com.alnolin.live.callback.DataCallback;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClubPaySelfActivity extends BaseActivity implements DataCallback {

    protected CommonNavBar navBar;
    protected ListView listView;
    private ClubPaySelfAdapter adapter;
    private List<Map<String, Object>> entranceList;
    private Map<String, Object> intentBean;
    private String venueId;
    /**
     * Set only after PayHelper reports success; it is read when the nav bar's left buttons close
     * the screen.
     */
    private boolean paid = false;

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("选择自主入场");
        navBar.setOnNavBarClick(new CommonNavBar.OnNavBarClickListener() {
            @Override
            public void onNavBarClick(CommonNavBar.NavBarPosition position) {
                // Both left buttons close the screen; a successful payment made on this screen
                // turns the close into result 1011.
                if (position == CommonNavBar.NavBarPosition.LEFT_FIRST || position == CommonNavBar.NavBarPosition.LEFT_SECOND) {
                    if (paid) setResult(1011);
                    finish();
                }
            }
        });
        listView = (ListView) viewUtils.findView(R.id.listview);
        adapter = new ClubPaySelfAdapter(this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Reset on each initData so that a fresh load starts unpaid.
        paid = false;
        intentBean = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        // The venue id keys both the entrance fetch and the order placed in onData.
        venueId = JsonMapUtils.getString(intentBean, "club_venue_id");
        entranceList = new ArrayList<>();
        if (entranceList.size() > 0) {
            adapter.addAll(entranceList);
        }
        ApiClient.getInstance().fetchFreeEntrances("getFreeentrances", venueId,
                result -> ApiClient.getInstance().handleResponse(result,
                        resultCode -> {
                            DialogHelper.getInstance().dismissLoading();
                            // On success the reply's "freeentrances" list goes to the adapter; a
                            // missing list adds nothing, and a failure shows the error toast.
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                entranceList = JsonMapUtils.getList(result.getResultMap(), "freeentrances");
                                if (entranceList != null) {
                                    adapter.addAll(entranceList);
                                }
                            } else {
                                ToastUtils.showException(resultCode);
                            }
                        }));
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_banner_list;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Last parsed cash_pay_price in the raw form the reply sends; the adapter displays it divided
     * by 100.
     */
    int price = 0;

    @Override
    public void onData(int position, Map<String, Object> data) {
        // The option's price decides the path: above zero opens the dialog, while zero or below
        // only shows a toast and places no order. A non-integer value makes parseInt throw
        // NumberFormatException.
        String infoFee = (JsonMapUtils.getString(data, "cash_pay_price"));
        price = Integer.parseInt(infoFee);
        if (price > 0) {
            PaymentDialogFragment mDialog = new PaymentDialogFragment();
            Bundle args = new Bundle();
            args.putString("name", "按次付款");
            // The dialog gets the raw amount, for example 1500 for a row shown as 15.0.
            args.putInt("money", price);
            mDialog.setArguments(args);
            mDialog.setListener((which1, which2) -> {
                IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder(""), venueId, "club_venue_id");
                // The venue id goes in the fourth argument and the entrance id in the sixth, with
                // the fifth left null.
                String recyclingId = venueId;
                String venue_id = JsonMapUtils.getString(data, "free_entrance_id");
                ApiClient.getInstance().payVenueOrder("userPay1", which1, 7, recyclingId, null, venue_id,
                        result -> ApiClient.getInstance().handleResponse(result, resultCode -> {
                            DialogHelper.getInstance().dismissLoading();
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                // Method index 0 needs no PayHelper step: the order reply alone
                                // finishes the screen with result 1011.
                                if (which1 == 0) {
                                    setResult(1011);
                                    finish();
                                } else {
                                    // Other indexes run the payment on the order response. Success
                                    // only sets paid and logs, so the result is delivered when the
                                    // user leaves through the nav bar.
                                    PayHelper.getInstance().pay(ClubPaySelfActivity.this, PayHelper.getInstance().getPayType(which1), result, payResultCode -> {
                                        if (payResultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                            paid = true;
                                            Log.i("Debug-I", "SUCCESS");
                                        } else {
                                            ToastUtils.showException(payResultCode);
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.showException(resultCode);
                            }
                        }));

            });
            // The back key and outside touches do not cancel this dialog.
            mDialog.setCancelable(false);
            if (mDialog.isAdded()) {
                mDialog.dismiss();
            } else {
                mDialog.show(getFragmentManager(), "");
            }
        } else {
            ToastUtils.show(ProjectContext.appContext, "支付金额小于等于0!");
        }
    }

    /**
     * Binds free-entrance maps to item_list_club_pay_self rows; only the buy button reports
     * clicks, through the DataCallback given to setListener.
     */
    public class ClubPaySelfAdapter extends CommonAdapter {
        private DataCallback listener;

        public void setListener(DataCallback listener) {
            this.listener = listener;
        }

        public ClubPaySelfAdapter(Context context) {
            super(context, R.layout.item_list_club_pay_self);
        }

        @Override
        protected void convert(CommonViewHolder holder, Object item, int position) {
            final Map<String, Object> stringObjectMap = (Map<String, Object>) item;

            // Collects, Monday to Sunday, the names of the days whose period_* flag equals "1",
            // each followed by a space; flags set on Monday and Friday give "周一 周五 ".
            StringBuffer sb = new StringBuffer();

            String period_monday = JsonMapUtils.getString(stringObjectMap, "period_monday");
            if ("1".equals(period_monday)) {
                sb.append("周一 ");
            }
            String period_tuesday = JsonMapUtils.getString(stringObjectMap, "period_tuesday");
            if ("1".equals(period_tuesday)) {
                sb.append("周二 ");
            }
            String period_wednesday = JsonMapUtils.getString(stringObjectMap, "period_wednesday");
            if ("1".equals(period_wednesday)) {
                sb.append("周三 ");
            }
            String period_thursday = JsonMapUtils.getString(stringObjectMap, "period_thursday");
            if ("1".equals(period_thursday)) {
                sb.append("周四 ");
            }
            String period_friday = JsonMapUtils.getString(stringObjectMap, "period_friday");
            if ("1".equals(period_friday)) {
                sb.append("周五 ");
            }
            String period_saturday = JsonMapUtils.getString(stringObjectMap, "period_saturday");
            if ("1".equals(period_saturday)) {
                sb.append("周六 ");
            }
            String period_sunday = JsonMapUtils.getString(stringObjectMap, "period_sunday");
            if ("1".equals(period_sunday)) {
                sb.append("周日 ");
            }
            // Every row uses the same icon and title, whatever the entrance data holds.
            holder.setImageRes(R.id.item_image, R.drawable.course_card_03);
            holder.setText2(R.id.card_type,  ("自主入场"));
            // valid_hours is shown with an "h" suffix after the duration label.
            IntentTextHelper.setSuffixedText(stringObjectMap, "valid_hours", IntentTextHelper.newBuilder("有效时长："), "h", holder, R.id.item_text);
            // The time line joins entertime_from and entertime_to with a dash, then puts the day
            // list on a second line; "08:00" and "10:00" give "时间：08:00-10:00" followed by the
            // days.
            holder.setText2(R.id.timeTv,  IntentTextHelper.newBuilder("时间：")
                    .append(JsonMapUtils.getString(stringObjectMap, "entertime_from")).append("-").append(JsonMapUtils.getString(stringObjectMap, "entertime_to")).append("\n").append(sb.toString()).toString());
            // cash_pay_price is parsed as an integer and divided by 100f, so "1500" becomes 15.0
            // before formatDecimal. A non-integer value throws NumberFormatException while the row
            // is bound.
            holder.setText2(R.id.numberTv, IntentTextHelper.newBuilder("￥").append(DensityUtil.formatDecimal((double) (Integer.parseInt(JsonMapUtils.getString(stringObjectMap, "cash_pay_price")) / 100f))).append("元").toString());
            holder.setOnClickListener2(R.id.buyTv, (v) -> {
                listener.onData(position, stringObjectMap);
            });
        }
    }
}
