/*
 * Records a member card for a club member. The user picks a card type, a price spec, a member, a
 * deposit, a payment type and a date, types an amount and submits. initData prepares a date picker
 * with week, time and day hidden and requests the club's member cards into label and value arrays.
 * Each later picker fetches or builds its own options and writes the choice into fields that the
 * submit branch checks. Popup values pack several fields with the literal "SPLIT" and are split
 * again on selection. Typing an amount recomputes the received field from floorPrice, and a
 * successful submit finishes with RESULT_OK.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.app.Activity;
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

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.StringPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DatePickerDialog;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 会员卡录入
 */
public class DepositCardAddActivity extends BaseActivity {

    /**
     * Created in initData; the tv_06 branch shows it on today and writes the picked date into
     * dateView.
     */
    private DatePickerDialog datePickerStart;

    private String clubId;

    /**
     * Today in yyyy-MM-dd form, used as the picker's starting date.
     */
    private String today;

    private TextView cardTypeView;
    /**
     * Fields without the private modifier are package-private, so any class in this package can
     * read and write them.
     */
    TextView priceView;
    private TextView userView;
    TextView depositView;
    private TextView payTypeView, dateView;
    EditText amountEdit;
    TextView amountHintView;
    EditText receiveEdit;
    private EditText noteEdit;
    private EditText extraEdit;

    /**
     * Only read here, as an argument of the submit request.
     */
    String remark;
    /**
     * Used by setAmount as hundredths of the typed amount; when empty, the received field simply
     * copies the typed amount.
     */
    String floorPrice;
    // 底价
    String minPrice;

    /**
     * cardTypeId and cardType come from splitting the chosen tv_01 value; cardType selects the
     * price label format in the tv_02 branch.
     */
    private String cardTypeId;
    private String cardType;
    /**
     * Set only by onActivityResult for request 1021; both the deposit lookup and submit require
     * it.
     */
    private String memberUid;
    private String username;
    /**
     * One of "1" to "7" from the tv_05 popup.
     */
    private String payType;
    /**
     * Cleared whenever a new card type is chosen; submit requires it non-empty and sends it as the
     * spec argument.
     */
    String selectedSpec;

    /**
     * Parallel label and value arrays; cardValues stays null until the card fetch returns at least
     * one card.
     */
    private String[] cardLabels, cardValues;
    private String[] priceLabels, priceValues;
    private String[] depositLabels, depositValues;

    @Override
    protected void setContentViewAfter() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_card_add;
    }

    @Override
    protected void initData() {
        {
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            today = format2.format(new Date());
            // The constructor's callback logs the date and shows the loading dialog; the tv_06
            // branch passes its own callback when it shows the picker.
            datePickerStart = new DatePickerDialog(this, getString(R.string.MineDataActivity_text1), date -> {
                Log.d("Debug-D", date + "");
                showLoding();
            }, "", today, true);
            datePickerStart.setCancelable(false);
            datePickerStart.setShowWeek(false);
            datePickerStart.setShowTime(false);
            datePickerStart.setShowDay(false);
        }

        {
            // Asks for page 1 with a page size of 100, together with clubId, which initView must
            // already have read.
            ApiClient.getInstance().fetchClubMemberCards(
                    "getMemberCards",
                    clubId,
                    "",
                    "",
                    "",
                    "",
                    1, 100,
                    response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {

                            List list = JsonMapUtils.getList(response.getResultMap(), "memberCards");

                            // An empty or missing result leaves cardLabels and cardValues null, so
                            // a tap on tv_01 then shows a toast and stops.
                            if (list == null || list.size() == 0) {

                            } else {

                                cardLabels = new String[list.size()];
                                cardValues = new String[list.size()];

                                for (int i = 0; i < list.size(); i++) {
                                    Log.e("AAAA", "" + JsonMapUtils.getString((Map) list.get(i), "card_name"));

                                    String typeStr = JsonMapUtils.getString((Map) list.get(i), "card_type");
                                    // The label is a prefix chosen by the type codes "1", "2" and
                                    // "3", then ": ", then the card name.
                                    cardLabels[i] =
                                            ("1".equals(typeStr) ? "" : ("2".equals(typeStr) ? "" : ("3".equals(typeStr) ? "" : "")))
                                                    + ": " + JsonMapUtils.getString((Map) list.get(i), "card_name");
                                    // Example: id "12" with type "2" packs to "12SPLIT2", which
                                    // the tv_01 listener splits back into cardTypeId and cardType.
                                    cardValues[i] =
                                            JsonMapUtils.getString((Map) list.get(i), "member_card_id") + "SPLIT" + JsonMapUtils.getString((Map) list.get(i), "card_type");
                                }
                            }
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    })
            );
        }
    }

    @Override
    protected void initView() {
        // initData's card request uses this value, so it must be set before initData runs.
        clubId = getIntent().getStringExtra("club_id");
        {
            cardTypeView = (TextView) viewUtils.getView(R.id.tv_01);
            priceView = (TextView) viewUtils.getView(R.id.tv_02);
            userView = (TextView) viewUtils.getView(R.id.tv_03);
            depositView = (TextView) viewUtils.getView(R.id.tv_04);
            payTypeView = (TextView) viewUtils.getView(R.id.tv_05);
            dateView = (TextView) viewUtils.getView(R.id.tv_06);

            amountEdit = (EditText) viewUtils.getView(R.id.et_01);
            amountHintView = (TextView) viewUtils.getView(R.id.tv_et_01);
            receiveEdit = (EditText) viewUtils.getView(R.id.et_02);
            noteEdit = (EditText) viewUtils.getView(R.id.et_03);
            extraEdit = (EditText) viewUtils.getView(R.id.et_04);
        }

        // Only afterTextChanged acts: non-empty text triggers setAmount, while clearing the field
        // leaves receiveEdit unchanged.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", "" + s.toString() + " |" + start + " |" + count + " |" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", "" + s.toString() + " |" + start + " |" + count + " |" + before);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", "" + s.toString());
                if (!TextUtils.isEmpty(s.toString())) {
                    setAmount();
                }
            }
        });
    }

    /**
     * Works in hundredths: received = typed amount × 100 − floorPrice, then divided by 100 for
     * display. Example: typed "12.5" with floorPrice "500" gives 1250 − 500 = 750, shown as
     * formatDecimal(7.5). A negative result clears the field.
     */
    private void setAmount() {
        String amountStr = amountEdit.getText().toString();
        if (!TextUtils.isEmpty(amountStr)) {
            if (TextUtils.isEmpty(floorPrice)) {
                Log.e("setAmount", "11-" + amountStr);
                receiveEdit.setText(amountStr + "");
            } else {
                float receive = DensityUtil.parseFloat(amountStr) * 100.0f - DensityUtil.parseFloat(floorPrice);
                if (receive < 0.0f) {
                    Log.e("setAmount", "22-0");
                    receiveEdit.setText("");
                } else {
                    Log.e("setAmount", "22-" + receive);
                    receiveEdit.setText("" + DensityUtil.formatDecimal((double) (receive / 100.0f)) + "");
                }
            }
        }
    }

    /**
     * Recomputes the received amount after the deposit (and so the floor price) changed.
     */
    static void refreshAmounts(DepositCardAddActivity activity) {
        activity.setAmount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; 1021 matches the request code used by the tv_03
        // branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1021:
                    // The returned "data" extra is read as a Map that holds username and club_uid.
                    Map map = (Map) data.getSerializableExtra("data");
                    username = JsonMapUtils.getString(map, "username");
                    memberUid = JsonMapUtils.getString(map, "club_uid");
                    Log.e("AAAA", "" + username + "|" + memberUid);
                    userView.setText("" + username);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();

        } else if (viewId == R.id.tv_01) {
            // Guards against the card fetch not having succeeded or having returned no cards.
            if (cardValues == null || cardValues.length == 0) {
                ToastUtils.show(ProjectContext.appContext, "\u627e\u4e0d\u5230\u4f1a\u5458\u5361\u79cd\u7c7b!");
                return;
            }

            new StringPopup().showAtBottom(this, cardTypeView, "", cardLabels, cardValues, new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(String label, String value) {
                    cardTypeView.setText("" + label);

                    // String.split takes a regex, but "SPLIT" has no special characters and so
                    // matches literally; ids[0] is the card id and ids[1] the type code.
                    String[] ids = value.split("SPLIT");
                    cardTypeId = ids[0];
                    cardType = ids[1];

                    // A new card type invalidates any earlier spec, so both the price text and
                    // selectedSpec are reset and must be picked again.
                    priceView.setText("");
                    selectedSpec = "";

                    Log.e("PopStringList", "" + value + " |typeId:" + cardTypeId + " |card_type:" + cardType);
                }
            });

        } else if (viewId == R.id.tv_02) {

            // Prices depend on the card type, so one must be chosen first.
            if (TextUtils.isEmpty(cardTypeId)) {
                ToastUtils.show(ProjectContext.appContext, "");
                return;
            }

            // Fetched again on every tap, using page 1 and size 100 for the chosen card type.
            ApiClient.getInstance().fetchMemberCardPricesPaged(
                    "getMemberCardPrices",
                    cardTypeId,
                    1, 100,
                    response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {

                            List list = JsonMapUtils.getList(response.getResultMap(), "mcardPrices");

                            if (list == null || list.size() == 0) {
                                ToastUtils.show(ProjectContext.appContext, "\u8be5\u4f1a\u5458\u5361\u79cd\u7c7b\u65e0\u5bf9\u5e94\u89c4\u683c\u4fe1\u606f!");
                            } else {

                                priceLabels = new String[list.size()];
                                priceValues = new String[list.size()];

                                for (int i = 0; i < list.size(); i++) {
                                    Log.e("BBBB", JsonMapUtils.getString((Map) list.get(i), "recharge_value"));

                                    String amount = JsonMapUtils.getString((Map) list.get(i), "recharge_value");
                                    // Server amounts are in hundredths: a receive_amount of "2550"
                                    // is shown as formatDecimal(25.5).
                                    String receive = DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString((Map) list.get(i), "receive_amount")) / 100.0f));
                                    String receiveFloor = DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString((Map) list.get(i), "receive_amount_floorprice")) / 100.0f));

                                    // For type "1" the label shows recharge_value divided by 100;
                                    // types "2" and "3" show it as received.
                                    if ("1".equals(cardType)) {
                                        priceLabels[i] = "" + DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(amount) / 100.0f)) + "" + receive + "";
                                    } else if ("2".equals(cardType)) {
                                        priceLabels[i] = "" + amount + "" + receive + "";
                                    } else if ("3".equals(cardType)) {
                                        priceLabels[i] = "" + amount + "" + receive + "";
                                    }

                                    // Packs three parts: the price id, the formatted received
                                    // amount, and the floor price without division. Example:
                                    // "7SPLIT25.5SPLIT500".
                                    priceValues[i] =
                                            JsonMapUtils.getString((Map) list.get(i), "mcard_price_id")
                                                    + "SPLIT" + receive
                                                    + "SPLIT" + JsonMapUtils.getString((Map) list.get(i), "receive_amount_floorprice");
                                }

                                // The selection goes to DepositCardAddPickListener, which is built
                                // with this activity.
                                new StringPopup().showAtBottom(this, priceView, "", priceLabels, priceValues, new DepositCardAddPickListener(this));
                            }
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    })
            );

        } else if (viewId == R.id.tv_03) {
            // The picked member comes back through onActivityResult under request code 1021.
            startActivityForResult(new Intent(this, SeachDepositUserActivity.class).putExtra("club_id", clubId), 1021);

        } else if (viewId == R.id.tv_04) {

            // Deposits are fetched only after a member is bound and an amount is typed.
            if (TextUtils.isEmpty(memberUid)) {
                ToastUtils.show(ProjectContext.appContext, "\u8bf7\u5148\u7ed1\u5b9a\u4f1a\u5458!");
                return;
            }

            if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                ToastUtils.show(ProjectContext.appContext, "");
                return;
            }

            ApiClient.getInstance().fetchValidDepositList(
                    "getValidDepositList",
                    clubId,
                    "1",
                    memberUid,
                    "",
                    response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismissLoading();
                        // Each tap rebuilds the deposit arrays from the latest response.
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {

                            List list = JsonMapUtils.getList(response.getResultMap(), "clubDepositList");

                            if (list == null || list.size() == 0) {
                                ToastUtils.show(ProjectContext.appContext, "\u8be5\u4f1a\u5458\u65e0\u53ef\u7528\u5b9a\u91d1!");
                            } else {

                                depositLabels = new String[list.size()];
                                depositValues = new String[list.size()];

                                for (int i = 0; i < list.size(); i++) {
                                    Log.e("CCCC", "" + JsonMapUtils.getString((Map) list.get(i), "deposit_amount"));

                                    // The label shows deposit_amount divided by 100, while the
                                    // packed value keeps the raw hundredths: "id" + "SPLIT" +
                                    // "amount".
                                    depositLabels[i] =
                                            ""
                                                    + DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString((Map) list.get(i), "deposit_amount")) / 100.0f))
                                                    + "";
                                    depositValues[i] =
                                            JsonMapUtils.getString((Map) list.get(i), "club_deposit_id")
                                                    + "SPLIT" + JsonMapUtils.getString((Map) list.get(i), "deposit_amount");
                                }

                                // The selection goes to DepositCardAddInfoListener, which is built
                                // with this activity.
                                new StringPopup().showAtBottom(this, depositView, "", depositLabels, depositValues, new DepositCardAddInfoListener(this));
                            }
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    })
            );

        } else if (viewId == R.id.tv_05) {
            // Labels and values are parallel; each value is the label's 1-based position, "1" to
            // "7".
            String[] labels = new String[]{
                    "",
                    "",
                    "\u7ebf\u4e0a\u652f\u4ed8\u5b9d\u652f\u4ed8",
                    "\u7ebf\u4e0a\u5fae\u4fe1\u652f\u4ed8",
                    "\u7ebf\u4e0b\u73b0\u91d1\u652f\u4ed8",
                    "\u7ebf\u4e0b\u5237\u5361\u652f\u4ed8",
                    "\u7ebf\u4e0b\u8f6c\u8d26\u652f\u4ed8"
            };
            String[] values = new String[]{"1", "2", "3", "4", "5", "6", "7"};
            new StringPopup().showAtBottom(this, payTypeView, "", labels, values, new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(String label, String value) {
                    payTypeView.setText("" + label);
                    payType = value;
                }
            });
        } else if (viewId == R.id.tv_06) {
            // Reopens on today each time; the chosen date only updates dateView.
            datePickerStart.show(today, date -> dateView.setText(date));
        } else if (viewId == R.id.submit) {
            String cardTypeStr = cardTypeView.getText().toString();
            String priceStr = priceView.getText().toString();
            String userStr = userView.getText().toString();
            String depositStr = depositView.getText().toString();
            String payStr = payTypeView.getText().toString();
            String dateStr = dateView.getText().toString();

            String amountStr = amountEdit.getText().toString();
            String receiveStr = receiveEdit.getText().toString();
            String noteStr = noteEdit.getText().toString();
            String extraStr = extraEdit.getText().toString();

            // The checks run in this order: card type, spec, member, amount against minPrice,
            // payment type. The first one that fails shows a toast and returns before any request
            // is sent.
            if (TextUtils.isEmpty(cardTypeId)) {
                ToastUtils.show(ProjectContext.appContext, "\u8bf7\u9009\u62e9\u4f1a\u5458\u5361\u79cd\u7c7b!");
                return;
            }
            if (TextUtils.isEmpty(selectedSpec)) {
                ToastUtils.show(ProjectContext.appContext, "\u8bf7\u9009\u62e9\u4f1a\u5458\u5361\u89c4\u683c!");
                return;
            }

            if (TextUtils.isEmpty(memberUid)) {
                ToastUtils.show(ProjectContext.appContext, "");
                return;
            }

            // -1 is a sentinel: it stays when minPrice is empty, and the request then sends an
            // empty amount.
            int amount = -1;
            if (!TextUtils.isEmpty(minPrice)) {

                if (TextUtils.isEmpty(amountStr)) {
                    ToastUtils.show(ProjectContext.appContext, "");
                    return;
                } else {
                    // Converts to hundredths before comparing. Example: "12.5" gives 1250, which
                    // passes a minPrice of "1000" and fails one of "1300".
                    amount = (int) (DensityUtil.parseFloat(amountStr) * 100.0f);
                    if (amount < DensityUtil.parseFloat(minPrice)) {
                        Log.e("AAA", "" + amount + "|" + minPrice);
                        ToastUtils.show(ProjectContext.appContext, "\u6536\u6b3e\u91d1\u989d\u4e0d\u80fd\u4f4e\u4e8e\u5e95\u4ef7!");
                        return;
                    }
                }
            }

            if (TextUtils.isEmpty(payType)) {
                ToastUtils.show(ProjectContext.appContext, "\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f!");
                return;
            }

            if ("".equals(dateStr)) dateStr = "";

            // The amount goes out as an integer string in hundredths, or "" when it was never
            // parsed.
            ApiClient.getInstance().addClubMember(
                    "addClubMember",
                    memberUid,
                    selectedSpec,
                    amount == -1 ? "" : "" + amount,
                    payType,
                    dateStr,
                    noteStr,
                    remark,
                    extraStr,
                    response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.appContext, "");
                            // RESULT_OK lets the calling screen react to the new card.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    })
            );
        }
    }
}
