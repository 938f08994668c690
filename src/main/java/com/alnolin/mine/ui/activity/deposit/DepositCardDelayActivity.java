/*
 * Renews a club member's card. The screen shows the member, card and remaining value passed in as
 * a map extra. The user picks a card price spec, an available deposit and a payment method from
 * bottom popups, then submits a renewal request. initView reads the extras and binds the views,
 * and initData then fills the header texts and builds a date dialog. The amount watcher derives
 * the received amount from the entered amount minus deductAmount. Picks from the spec and deposit
 * popups go to separate listener objects that are given this activity, and submit reads the fields
 * those picks fill.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.StringPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DeviceDialog;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * 会员卡续卡
 */
public class DepositCardDelayActivity extends BaseActivity {


    /**
     * Value of the chosen payment method, "1" to "7". It is set only by the tv_06 popup, and
     * submit refuses to send while it is empty.
     */
    private String payType;
    /**
     * Taken from the "intent_string" extra and passed unchanged as the list type to the
     * valid-deposit query.
     */
    private String depositListType;

    private TextView usernameView;
    private TextView cardNameView;
    /**
     * Package-private like several views and fields below, so other classes in this package can
     * reach them through the activity instance.
     */
    TextView remainValueView;
    TextView anchorView;
    TextView depositAnchorView;
    private TextView payTypeView;

    TextView hintView;

    EditText amountInput;
    EditText actualAmountInput;
    EditText extraInput;
    private EditText remarkInput;
    /**
     * Built in initData with today's date. It cannot be dismissed by back or by an outside touch,
     * and it has no back or close buttons.
     */
    private DeviceDialog datePicker;
    /**
     * Today's date as yyyy-MM-dd in the CHINA locale, used as the dialog's initial date.
     */
    private String dateText;

    private String username;
    private String clubUid;
    private String clubMemberId;
    private String memberCardId;
    private String cardName;
    /**
     * Passed as the extra-info argument of the renewal request. Nothing in this class assigns it.
     */
    String extraInfo;


    @Override
    protected void setContentViewAfter() {
        // ORs FLAG_TRANSLUCENT_STATUS into the window's existing layout flags, so all other flags
        // are kept.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        layoutParams.flags |= flagTranslucentStatus;
    }

    @Override
    protected void initData() {
        // Depends on username and cardName already being filled by initView, so initView must run
        // before initData.
        IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder(""), username, usernameView);
        IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder(""), cardName, cardNameView);
        // For card type "1" the remaining value is stored in hundredths, e.g. "12345" becomes
        // 123.45 before formatting. Integer.parseInt throws NumberFormatException if the value is
        // empty, null or not a whole number. Types "2" and "3" show the raw value, and any other
        // type leaves the view untouched.
        if ("1".equals(cardType)) {
            remainValueView.setText(IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) ((float) Integer.parseInt(remainValue) / 100))).append("").toString());
        } else if ("2".equals(cardType)) {
            remainValueView.setText(IntentTextHelper.newBuilder("").append(remainValue).append("").toString());
        } else if ("3".equals(cardType)) {
            remainValueView.setText(IntentTextHelper.newBuilder("").append(remainValue).append("").toString());
        }


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        dateText = IntentTextHelper.formatNow(sdf);
        // On confirm, the listener only logs the picked date and calls showLoding; it stores
        // nothing.
        datePicker = new DeviceDialog(this, getString(R.string.MineDataActivity_text1), new DeviceDialog.DateListener() {
            @Override
            public void OnConfirmListener(String date) {
                Log.d("Debug-D", "" + date);
                DepositCardDelayActivity.this.showLoding();

            }
        }, "", dateText, true);
        datePicker.setCancelable(false);
        datePicker.setCanceledOnTouchOutside(false);

        datePicker.setShowBackButton(false);
        datePicker.setShowCloseButton(false);
    }

    @Override
    protected void initView() {
        // Unchecked cast of the Serializable "intent_bean" extra to the card-detail map that all
        // the fields below are read from.
        cardDetail = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        depositListType = getIntent().getStringExtra("intent_string");

        username = JsonMapUtils.getString(cardDetail, "club_username");
        clubUid = JsonMapUtils.getString(cardDetail, "club_uid");
        clubMemberId = JsonMapUtils.getString(cardDetail, "club_member_id");
        memberCardId = JsonMapUtils.getString(cardDetail, "member_card_id");
        cardName = JsonMapUtils.getString(cardDetail, "card_name");
        // cardType and remainValue must be set here because initData and the spec popup branch on
        // them.
        cardType = JsonMapUtils.getString(cardDetail, "card_type");
        remainValue = JsonMapUtils.getString(cardDetail, "remain_value");


        usernameView = (TextView) viewUtils.findView(R.id.tv_01);
        cardNameView = (TextView) viewUtils.findView(R.id.tv_02);
        remainValueView = (TextView) viewUtils.findView(R.id.tv_03);
        anchorView = (TextView) viewUtils.findView(R.id.tv_04);
        depositAnchorView = (TextView) viewUtils.findView(R.id.tv_05);
        payTypeView = (TextView) viewUtils.findView(R.id.tv_06);

        amountInput = (EditText) viewUtils.findView(R.id.et_01);
        hintView = (TextView) viewUtils.findView(R.id.tv_et_01);
        actualAmountInput = (EditText) viewUtils.findView(R.id.et_02);
        extraInput = (EditText) viewUtils.findView(R.id.et_03);
        remarkInput = (EditText) viewUtils.findView(R.id.et_04);
        // Keeps the received-amount field in step with the entered amount. refreshAmounts re-sets
        // the same text to run this watcher again after deductAmount changes.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).append(" |").append(start).append(" |").append(count).append(" |").append(after).toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).append(" |").append(start).append(" |").append(count).append(" |").append(before).toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).toString());
                // Clearing the amount returns early, so the received-amount field keeps its last
                // value instead of being emptied.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                String radioValue = amountInput.getText().toString();
                if (!TextUtils.isEmpty(radioValue)) {
                    // With no deduction, the received amount simply copies the entered text.
                    if (TextUtils.isEmpty(deductAmount)) {
                        IntentTextHelper.logInfo("11-", radioValue, "setAmount");
                        actualAmountInput.setText(radioValue + "");
                    } else {
                        // The amount is in whole units and deductAmount in hundredths. For
                        // example, amount "100" with deduction "5000" gives 10000 - 5000 = 5000,
                        // shown as 50. Amount "30" gives 3000 - 5000 < 0, so the field is cleared.
                        float value = DensityUtil.parseFloat(radioValue) * 100 - DensityUtil.parseFloat(deductAmount);
                        if (value < 0.0) {
                            Log.e("setAmount", "22-" + 0);
                            actualAmountInput.setText("");
                        } else {
                            Log.e("setAmount", "22-" + value);
                            actualAmountInput.setText(IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (value / 100))).append("").toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_card_delay;
    }

    /**
     * Recomputes the received amount after the deposit (and so the deduction) changed: the
     * amount watcher runs again on the entered amount.
     */
    static void refreshAmounts(DepositCardDelayActivity activity) {
        // Setting the same text fires afterTextChanged once more.
        activity.amountInput.setText(activity.amountInput.getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1021 returns a map extra "data". Its username and club_uid replace the
            // fields, which changes the member the deposit query uses.
            if (requestCode == 1021) {
                Map<String, Object> intentData = (Map<String, Object>) data.getSerializableExtra("data");
                username = JsonMapUtils.getString(intentData, "username");
                clubUid = JsonMapUtils.getString(intentData, "club_uid");
                IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("").append(username).append("|"), clubUid, "AAAA");
                IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder(""), username, remainValueView);
            }
        }
    }

    /**
     * Index-aligned arrays for the spec popup, rebuilt on each successful price query.
     */
    private String[] priceLabels;
    private String[] priceValues;
    /**
     * Id of the chosen card price. Submit stops with a prompt while it is empty.
     */
    String selectedCardId;
    /**
     * Floor price in hundredths. Submit compares it with the entered amount times 100. Empty skips
     * both the check and the amount, and an empty string is sent instead.
     */
    String minPrice;

    /**
     * Deposit deduction in hundredths, subtracted by the amount watcher. Empty means no deduction.
     */
    String deductAmount;

    /**
     * Index-aligned arrays for the deposit popup, rebuilt on each successful deposit query.
     */
    private String[] depositLabels;
    private String[] depositValues;

    /**
     * "1", "2" or "3", taken from card_type. Only type "1" values are divided by 100 for display.
     */
    String cardType;

    String remainValue;
    private Map<String, Object> cardDetail;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch returns, so one click triggers at most one action. Ids not matched fall
        // through and do nothing.
        if (id == R.id.back) {
            finish();
            return;
        }
        if (id == R.id.tv_01 || id == R.id.tv_02 || id == R.id.tv_03) {
            return;
        }
        if (id == R.id.tv_04) {
            // Without a member card id the price query cannot be built, so a toast is shown and
            // nothing is sent.
            if (TextUtils.isEmpty(memberCardId)) {
                ToastUtils.show(ProjectContext.instance, "未找到会员卡种类!");
                return;
            }
            // Requests page 1 with up to 100 prices, so any spec beyond the first 100 is never
            // offered.
            ApiClient.getInstance().fetchMemberCardPricesPaged("getMemberCardPrices", memberCardId, 1, 100,
                    response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                        // The loading dialog is closed before the result code is checked, so it
                        // closes on success and on failure alike.
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            Map<String, Object> result = response.getResultMap();
                            List<Map<String, Object>> mcardPrices = JsonMapUtils.getArrayList(result, "mcardPrices");
                            if (mcardPrices == null || mcardPrices.size() == 0) {
                                ToastUtils.show(ProjectContext.instance, "该会员卡种类无对应规格信息!");
                                return;
                            }

                            priceLabels = new String[mcardPrices.size()];
                            priceValues = new String[mcardPrices.size()];
                            for (int i = 0; i < mcardPrices.size(); i++) {
                                Log.e("BBBB", IntentTextHelper.newBuilder("").append(JsonMapUtils.getString(mcardPrices.get(i), "recharge_value")).toString());
                                String rechargeValue = JsonMapUtils.getString(mcardPrices.get(i), "recharge_value");
                                // The receive amount and floor price come back in hundredths and
                                // are divided by 100 for display. For example, 12000 is formatted
                                // from 120.
                                String receiveAmount = DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString(mcardPrices.get(i), "receive_amount")) / 100));
                                String receiveAmountFloorPrice = DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString(mcardPrices.get(i), "receive_amount_floorprice")) / 100));
                                // Only type "1" also divides recharge_value by 100. Types "2" and
                                // "3" use it as it is, and any other type leaves the label null.
                                if ("1".equals(cardType)) {
                                    priceLabels[i] = IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(rechargeValue) / 100))).append("").append(receiveAmount).append("").toString();
                                } else if ("2".equals(cardType)) {
                                    priceLabels[i] = IntentTextHelper.concat("", rechargeValue, "", receiveAmount, "");
                                } else if ("3".equals(cardType)) {
                                    priceLabels[i] = IntentTextHelper.concat("", rechargeValue, "", receiveAmount, "");
                                }
                                // 选项值以 SPLIT 拼接: 价格id、收款金额、充值值、底价
                                priceValues[i] = JsonMapUtils.getString(mcardPrices.get(i), "mcard_price_id") + "SPLIT" + receiveAmount +
                                        "SPLIT" + rechargeValue + "SPLIT" + JsonMapUtils.getString(mcardPrices.get(i), "receive_amount_floorprice");
                            }
                            StringPopup stringPopup = new StringPopup();
                            // The pick is handled by DepositCardDelayPickListener, which gets this
                            // activity instance.
                            stringPopup.showAtBottom(DepositCardDelayActivity.this, anchorView, "", priceLabels, priceValues,
                                    new DepositCardDelayPickListener(DepositCardDelayActivity.this));
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    }));

            return;

        }
        if (id == R.id.tv_05) {
            // The deposit list is per member, so a club uid is needed. A non-blank entered amount
            // is also required before querying.
            if (TextUtils.isEmpty(clubUid)) {
                ToastUtils.show(ProjectContext.instance, "未找到对应会员!");
                return;
            }
            if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            // Asks for the deposits of this member and list type. The "1" and empty arguments are
            // passed as fixed values.
            ApiClient.getInstance().fetchValidDepositList("getValidDepositList", depositListType, "1", clubUid, "",
                    response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            Map<String, Object> result = response.getResultMap();
                            List<Map<String, Object>> clubDepositList = JsonMapUtils.getArrayList(result, "clubDepositList");
                            if (clubDepositList == null || clubDepositList.size() == 0) {
                                ToastUtils.show(ProjectContext.instance, "该会员无可用定金!");
                                return;
                            }
                            depositLabels = new String[clubDepositList.size()];
                            depositValues = new String[clubDepositList.size()];
                            for (int i = 0; i < clubDepositList.size(); i++) {
                                Log.e("CCCC", IntentTextHelper.newBuilder("").append(JsonMapUtils.getString(clubDepositList.get(i), "deposit_amount")).toString());
                                // Each label is deposit_amount divided by 100. Each value keeps
                                // the raw hundredths amount after the deposit id, joined by SPLIT.
                                depositLabels[i] = IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString(clubDepositList.get(i), "deposit_amount")) / 100))).append("").toString();
                                depositValues[i] = JsonMapUtils.getString(clubDepositList.get(i), "club_deposit_id") + "SPLIT" + JsonMapUtils.getString(clubDepositList.get(i), "deposit_amount");

                            }
                            StringPopup stringPopup = new StringPopup();
                            // The popup is anchored on anchorView, and the pick is handled by
                            // DepositCardDelayInfoListener with this activity.
                            stringPopup.showAtBottom(DepositCardDelayActivity.this, anchorView, "", depositLabels, depositValues, new DepositCardDelayInfoListener(DepositCardDelayActivity.this));
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    }));
            return;
        }
        if (id == R.id.tv_06) {
            // Labels and values pair by index, e.g. online Alipay maps to "3" and offline transfer
            // to "7". The chosen value becomes payType.
            String[] payWayString = {"", "", "线上支付宝支付", "线上微信支付", "线下现金支付", "线下刷卡支付", "线下转账支付"};
            String[] payWayValue = {"1", "2", "3", "4", "5", "6", "7"};
            StringPopup stringPopup = new StringPopup();
            stringPopup.showAtBottom(DepositCardDelayActivity.this, payTypeView, "", payWayString, payWayValue,
                    new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(String label, String value) {
                            payTypeView.setText(label + "");
                            payType = value;
                        }
                    });
            return;
        }
        if (id == R.id.submit) {
            // These locals shadow the username and remainValue fields. Only amountText and remark
            // feed the request below.
            String username = usernameView.getText().toString();
            String cardNameText = cardNameView.getText().toString();
            String remainValue = remainValueView.getText().toString();
            String selectedCard = anchorView.getText().toString();
            String depositText = depositAnchorView.getText().toString();
            String payWayText = payTypeView.getText().toString();
            String amountText = amountInput.getText().toString();
            String actualAmount = actualAmountInput.getText().toString();
            String extra = extraInput.getText().toString();
            String remark = remarkInput.getText().toString();


            // Checks run in order: spec chosen, then floor price, then payment method. The first
            // failure shows a toast and stops.
            if (TextUtils.isEmpty(selectedCardId)) {
                ToastUtils.show(ProjectContext.instance, "请选择会员卡规格!");
                return;
            }
            int receiveAmount = -1;
            if (TextUtils.isEmpty(minPrice)) {
                receiveAmount = -1;
            } else {
                if (TextUtils.isEmpty(amountText)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // Converts to hundredths with rounding. For example, "99.5" gives 9950, and
                // against minPrice "10000" it is rejected as below the floor.
                receiveAmount = Math.round(DensityUtil.parseFloat(amountText.toString()) * 100);
                if (receiveAmount < DensityUtil.parseFloat(minPrice.toString())) {
                    IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("", receiveAmount, "|"), minPrice, "AAA");
                    ToastUtils.show(ProjectContext.instance, "收款金额不能低于底价!");
                    return;
                }
            }

            if (TextUtils.isEmpty(payType)) {
                ToastUtils.show(ProjectContext.instance, "请选择支付方式!");
                return;
            }
            // -1 marks "no floor price configured" and is sent as an empty amount. Otherwise the
            // amount is sent as an integer string in hundredths, e.g. "9950".
            String finalAmount = receiveAmount == -1 ? "" : IntentTextHelper.concat("", receiveAmount);
            ApiClient.getInstance().renewClubMember("clubMemberRenewal", clubMemberId, selectedCardId, finalAmount, payType
                    , "", extraInfo, remark, response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.instance, "");
                            // RESULT_OK tells the caller the renewal went through before this
                            // screen closes. On failure the screen stays open.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    }));
        }
    }
}
