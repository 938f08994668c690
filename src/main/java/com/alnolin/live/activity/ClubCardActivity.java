/*
 * Shows the member cards of one venue and lets the user buy one price option of a card. initData
 * reads the venue id from the "intent_bean" map, fetches the venue's cards and inflates one
 * expandable header per card into the ll_content container. Tapping a header fetches that card's
 * price options once; later taps only show or hide them. Each price row's buy button passes the
 * price id to payMemberCard, going through a payment-method dialog when the amount is above zero.
 * The nested ClubCardAdapter feeds a ListView whose row clicks reach onData, which hands the
 * chosen map back to the caller with result code 1004 and closes the screen.
 */
package com.alnolin.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubCardActivity extends BaseActivity implements DataCallback {

    protected CommonNavBar navBar;
    protected ListView listView;
    private ClubCardAdapter adapter;
    /**
     * Starts as three locally built entries in initData. It is then replaced by the price list of
     * whichever card was expanded last, and a null reply from the price fetch also overwrites it.
     */
    private List<Map<String, Object>> cardList;
    /**
     * The caller's map passed under "intent_bean"; its "club_venue_id" is read both for the card
     * fetch and again in payMemberCard.
     */
    private Map<String, Object> intentBean;
    /**
     * Parent for the inflated card header views, one per entry in memberCards.
     */
    private LinearLayout cardContainer;
    /**
     * Cards returned by the venue fetch; each one gets its own header and its own price container.
     */
    private List<Map<String, Object>> memberCards;

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("选择会员卡");
        cardContainer = (LinearLayout) viewUtils.findView(R.id.ll_content);
        listView = (ListView) viewUtils.findView(R.id.listview);
        adapter = new ClubCardAdapter(this);
        // The activity itself is the adapter's DataCallback, so row clicks land in onData below.
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Unchecked cast of the caller's map; the launching intent must carry it under
        // "intent_bean".
        intentBean = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        cardList = new ArrayList<>();

        // Each entry uses the keys that the adapter's convert reads: card_name, card_type,
        // card_limit and card_money.
        Map<String, Object> map = new HashMap<>();
        map.put("card_name", "年卡");
        map.put("card_type", 3);
        map.put("card_limit", "1年");
        map.put("card_money", 888);
        cardList.add(map);

        map = new HashMap<>();
        map.put("card_name", "季卡");
        map.put("card_type", 2);
        map.put("card_limit", "3个月");
        map.put("card_money", 268);
        cardList.add(map);

        map = new HashMap<>();
        map.put("card_name", "次卡");
        map.put("card_type", 1);
        map.put("card_limit", "10次");
        map.put("card_money", 100);
        cardList.add(map);


        // The venue id keys the card fetch. The loading dialog is dismissed in the response
        // handler whether or not the call succeeds.
        String value = JsonMapUtils.getString(intentBean, "club_venue_id");
        ApiClient.getInstance().fetchMemberCards("getMemberCards", value,
                result -> ApiClient.getInstance().handleResponse(result,
                        resultCode -> {
                            DialogHelper.getInstance().dismissLoading();
                            // Only a SUCCESS code builds headers; any other code is shown through
                            // ToastUtils.showException and leaves the container empty.
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                memberCards = JsonMapUtils.getList(result.getResultMap(), "memberCards");
                                // A reply without a "memberCards" list adds no headers and shows
                                // no message.
                                if (memberCards != null) {
                                    for (Map<String, Object> stringObjectMap : memberCards) {
                                        // Inflating with a null parent ignores the root's XML
                                        // layout attributes; addView at the end of the loop gives
                                        // the header default LinearLayout parameters.
                                        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_card_type, null);
                                        RelativeLayout item = (RelativeLayout) view1.findViewById(R.id.item);
                                        // Holds this card's price rows. Its child count doubles as
                                        // the marker that the prices were already loaded.
                                        LinearLayout ll_content2 = (LinearLayout) view1.findViewById(R.id.ll_content2);
                                        TextView text = (TextView) view1.findViewById(R.id.text);
                                        text.setText(JsonMapUtils.getString(stringObjectMap, "card_name"));
                                        // The lambda captures this card's map and its own
                                        // ll_content2, so each header expands only its own rows.
                                        text.setOnClickListener(v -> {

                                            // With no rows yet, the tap shows the empty container
                                            // and fetches prices. Rows are added only on a
                                            // successful non-null reply, so a failed or empty
                                            // fetch leaves the count at zero and the next tap
                                            // fetches again.
                                            if (ll_content2.getChildCount() == 0) {
                                                //首次展开时加载该卡的价格列表
                                                ll_content2.setVisibility(View.VISIBLE);
                                                // The card's member_card_id keys the price fetch.
                                                String value1 = JsonMapUtils.getString(stringObjectMap, "member_card_id");
                                                ApiClient.getInstance().fetchMemberCardPrices("getMemberCardPrices", value1,
                                                        result2 -> ApiClient.getInstance().handleResponse(result2,
                                                                resultCode1 -> {
                                                                    DialogHelper.getInstance().dismissLoading();
                                                                    if (resultCode1 == NetCacheConfig.ResultCode.SUCCESS) {
                                                                        // Overwrites the activity-wide cardList, so after
                                                                        // two cards are expanded it holds only the second
                                                                        // card's prices.
                                                                        cardList = JsonMapUtils.getList(result2.getResultMap(), "mcardPrices");
                                                                        if (cardList != null) {
                                                                            // Clears the container before filling it, so a reply
                                                                            // that lands after rows were already added does not
                                                                            // stack a second copy.
                                                                            ll_content2.removeAllViews();
                                                                            for (Map<String, Object> stringObjectMap2 : cardList) {
                                                                                View view = LayoutInflater.from(this).inflate(R.layout.item_list_club_card, null);
                                                                                ImageView item_image = (ImageView) view.findViewById(R.id.item_image);
                                                                                TextView card_type = (TextView) view.findViewById(R.id.card_type);
                                                                                TextView item_text = (TextView) view.findViewById(R.id.item_text);
                                                                                TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
                                                                                TextView numberTv = (TextView) view.findViewById(R.id.numberTv);
                                                                                TextView buyTv = (TextView) view.findViewById(R.id.buyTv);
                                                                                // Name and type text come from the outer card map,
                                                                                // while amounts and terms come from the price entry
                                                                                // stringObjectMap2.
                                                                                card_type.setText(JsonMapUtils.getString(stringObjectMap, "card_name"));
                                                                                timeTv.setText(JsonMapUtils.getString(stringObjectMap, "card_name") + "类型");
                                                                                // receive_amount is parsed as an integer and divided
                                                                                // by 100f; for example "26800" becomes 268.0 before
                                                                                // formatDecimal. A value that is not an integer
                                                                                // string makes parseInt throw NumberFormatException
                                                                                // inside the response callback.
                                                                                numberTv.setText("￥" + DensityUtil.formatDecimal((double) (Integer.parseInt(JsonMapUtils.getString(stringObjectMap2, "receive_amount")) / 100f)) +  "元");
                                                                                // The card's type picks the icon and how
                                                                                // recharge_value is labelled in the row.
                                                                                String card_type1 = JsonMapUtils.getString(stringObjectMap, "card_type");
                                                                                if ("3".equals(card_type1)) {
                                                                                    item_image.setImageResource(R.drawable.course_card_01);
                                                                                    // Type "3" shows recharge_value as a number of days.
                                                                                    item_text.setText("使用期限：" + Integer.parseInt(JsonMapUtils.getString(stringObjectMap2, "recharge_value")) + "天");
                                                                                } else if ("2".equals(card_type1)) {
                                                                                    item_image.setImageResource(R.drawable.course_card_02);
                                                                                    // Type "2" shows recharge_value as a count of uses.
                                                                                    item_text.setText("使用期限：" + Integer.parseInt(JsonMapUtils.getString(stringObjectMap2, "recharge_value")) + "次");
                                                                                } else if ("1".equals(card_type1)) {
                                                                                    item_image.setImageResource(R.drawable.course_card_03);
                                                                                    // Type "1" divides recharge_value by 100 with
                                                                                    // integer division, so "1050" displays as 10 and the
                                                                                    // remainder is dropped.
                                                                                    item_text.setText("储值金额：" + (Integer.parseInt(JsonMapUtils.getString(stringObjectMap2, "recharge_value")) / 100) + "元");
                                                                                } else {
                                                                                    // Any other type gets the fourth icon and leaves
                                                                                    // item_text as inflated.
                                                                                    item_image.setImageResource(R.drawable.course_card_04);
                                                                                }

                                                                                buyTv.setOnClickListener(v2 -> {
                                                                                    String infoFee = (JsonMapUtils.getString(stringObjectMap2, "receive_amount"));
                                                                                    // Stored in the shared selectedMoney field, so it
                                                                                    // holds the amount of the most recently tapped buy
                                                                                    // button, whichever card it belongs to.
                                                                                    selectedMoney = Integer.parseInt(infoFee);
                                                                                    // Amounts above zero ask for a payment method first.
                                                                                    // Zero or a negative amount skips the dialog and
                                                                                    // submits the order with type -1.
                                                                                    if (selectedMoney > 0) {

                                                                                        PaymentDialogFragment mDialog = new PaymentDialogFragment();
                                                                                        Bundle args = new Bundle();
                                                                                        args.putString("name", "购买会员卡");
                                                                                        // The dialog receives the raw parsed amount, for
                                                                                        // example 26800, not the divided figure shown in the
                                                                                        // row.
                                                                                        args.putInt("money", selectedMoney);

                                                                                        mDialog.setArguments(args);
                                                                                        // which1 is the method chosen in the dialog and
                                                                                        // becomes the type argument of payMemberCard.
                                                                                        mDialog.setListener((which1, which2) -> {

                                                                                            // mcard_price_id identifies the bought price option
                                                                                            // in the order request.
                                                                                            String recyclingId = JsonMapUtils.getString(stringObjectMap2, "mcard_price_id");
                                                                                            payMemberCard(which1, recyclingId);


                                                                                        });
                                                                                        // The back key and outside touches do not cancel
                                                                                        // this dialog.
                                                                                        mDialog.setCancelable(false);
                                                                                        if (mDialog.isAdded()) {
                                                                                            mDialog.dismiss();
                                                                                        } else {
                                                                                            mDialog.show(getFragmentManager(), "");
                                                                                        }
                                                                                    } else {
                                                                                        String recyclingId = JsonMapUtils.getString(stringObjectMap2, "mcard_price_id");
                                                                                        // Type -1 makes payMemberCard place the order but
                                                                                        // skip the PayHelper step, which runs only for type
                                                                                        // >= 0.
                                                                                        payMemberCard(-1, recyclingId);
                                                                                    }


                                                                                });


                                                                                ll_content2.addView(view);
                                                                            }
                                                                        }


                                                                    } else {
                                                                        // A failed price fetch shows the error and leaves
                                                                        // ll_content2 visible but empty.
                                                                        ToastUtils.showException(resultCode1);
                                                                    }
                                                                }));
                                            } else {
                                                // Once the rows exist, taps only toggle between
                                                // VISIBLE and GONE without refetching.
                                                if (ll_content2.getVisibility() == View.GONE) {
                                                    ll_content2.setVisibility(View.VISIBLE);
                                                } else {
                                                    ll_content2.setVisibility(View.GONE);
                                                }
                                            }
                                        });


                                        // Headers are appended in the order in which the reply
                                        // lists the cards.
                                        cardContainer.addView(view1);
                                    }

                                }


                            } else {
                                ToastUtils.showException(resultCode);
                            }
                        }));


    }

    /**
     * Raw receive_amount of the last tapped buy button, shared by all price rows.
     */
    int selectedMoney = 0;

    @Override
    protected int setContentById() {
        // Uses the same layout resource as ClubPaySelfActivity.
        return R.layout.activity_banner_list;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Places an order for one member-card price option. When type is zero or more, it then hands
     * the order response to PayHelper to run the payment. The venue id is read from intentBean
     * again, so initData must have run first.
     */
    public void payMemberCard(int type, String id) {

        // The price id goes in the fifth argument and the sixth is null; the self-entry purchase
        // in ClubPaySelfActivity fills these two the other way round.
        ApiClient.getInstance().payVenueOrder("userPay1", type, 6, JsonMapUtils.getString(intentBean, "club_venue_id"), id, null,
                result -> ApiClient.getInstance().handleResponse(result, resultCode -> {
                    DialogHelper.getInstance().dismissLoading();
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        // A negative type, used for zero-priced options, stops after the order
                        // call with no payment step and no further feedback.
                        if (type >= 0) {
                            // getPayType maps the dialog's choice to PayHelper's pay type; the
                            // order response itself is passed on as the payment input.
                            PayHelper.getInstance().pay(this, PayHelper.getInstance().getPayType(type), result, payResultCode -> {
                                if (payResultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                    // A successful payment is only logged; the activity stays open
                                    // and sets no result.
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
    }

    /**
     * Binds card maps to item_list_club_card rows and forwards clicks on the buy button or the
     * whole row to the DataCallback given to setListener.
     */
    public class ClubCardAdapter extends CommonAdapter {
        /**
         * Must be set before any row is clicked, since both click lambdas call it without a check.
         */
        private DataCallback listener;

        public void setListener(DataCallback listener) {
            this.listener = listener;
        }

        public ClubCardAdapter(Context context) {
            super(context, R.layout.item_list_club_card);
        }

        @Override
        protected void convert(CommonViewHolder holder, Object item, int position) {
            // Each item must be a Map; any other object throws ClassCastException here.
            final Map<String, Object> stringObjectMap = (Map<String, Object>) item;
            String card_type = JsonMapUtils.getString(stringObjectMap, "card_type");
            // Uses the same card_type-to-icon mapping as the expanded price rows: "3", "2" and "1"
            // each have their own icon, and anything else falls back to the fourth.
            if ("3".equals(card_type)) {
                holder.setImageRes(R.id.item_image, R.drawable.course_card_01);
            } else if ("2".equals(card_type)) {
                holder.setImageRes(R.id.item_image, R.drawable.course_card_02);
            } else if ("1".equals(card_type)) {
                holder.setImageRes(R.id.item_image, R.drawable.course_card_03);
            } else {
                holder.setImageRes(R.id.item_image, R.drawable.course_card_04);
            }
            holder.setText2(R.id.card_type, JsonMapUtils.getString(stringObjectMap, "card_name"));
            IntentTextHelper.appendMapValueToHolder(stringObjectMap, "card_limit", IntentTextHelper.newBuilder("使用期限："), holder, R.id.item_text);
            // timeTv gets card_name with the "类型" suffix, matching the text that the expanded
            // price rows build by hand.
            IntentTextHelper.setSuffixedText(stringObjectMap, "card_name", new StringBuilder(), "类型", holder, R.id.timeTv);
            IntentTextHelper.appendMapValueToHolder(stringObjectMap, "card_money", IntentTextHelper.newBuilder("￥"), holder, R.id.numberTv);
            holder.setOnClickListener2(R.id.buyTv, (v) -> {
                // The position and the bound map are passed unchanged to the callback.
                listener.onData(position, stringObjectMap);
            });
            // Row clicks report exactly like buy clicks, so either one selects the card.
            holder.setOnClickListener2(R.id.rl_item, (v) -> {
                listener.onData(position, stringObjectMap);
            });
        }
    }

    @Override
    public void onData(int position, Map<String, Object> data) {
        // Returns the choice to the launching activity, with the list position under "position"
        // and the card map under "data".
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // The map must be Serializable for this cast; HashMap instances qualify.
        intent.putExtra("data", (Serializable) data);
        // Result code 1004 identifies this return, and finish() right after delivers it to the
        // caller.
        setResult(1004, intent);
        finish();
    }
}
