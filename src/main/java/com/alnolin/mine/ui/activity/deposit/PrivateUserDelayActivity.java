/*
 * Runs the form for renewing a member's private-training course. It supports two modes: a fixed
 * package (addType 0) and per-session pricing (addType 1). initView reads the member and course
 * from the launching intent, binds the views and shows the rows for the chosen mode. initData
 * fills the labels, and loadTrainTypes looks up the course's floor price, closing the screen if
 * none is set. A shared watcher keeps the received-amount and remaining-session fields
 * recalculated as the user types. The clicks that pick price spec, deposit and pay way fill state
 * that the submit branch validates before sending the renewal request.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.StringPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DateDialog;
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

public class PrivateUserDelayActivity extends BaseActivity {

    private TextView usernameView, payWayView, remainValueView, trainNameView;
    TextView priceLabelView, depositLabelView;
    private RelativeLayout priceRow, countRow;
    private LinearLayout singlePriceLayout;
    private View divider1, divider2;
    EditText amountInput, receiveAmountInput, remainInput, unitPriceInput, unitCountInput;
    private EditText remarkInput;
    TextView amountHintView;
    private TextView floorPriceView;

    private String[] trainNames;
    private String[] trainValues;
    private String[] depositLabels, depositValues,rechargeLabels, rechargeValues;
    private DateDialog dateDialog;
    private String dateText, clubId, username;


    private String trainTypeId, trainName, memberId;
    private String payWay;
    /**
     * Mode from the "add_type" extra: 0 shows the fixed package rows, 1 shows the unit price and
     * count layout; initView changes visibility only for these two values.
     */
    int addType = 0;
    /**
     * Floor price of the current course type, as received from the server, which compares it with
     * a unit price times 100; set only by loadTrainTypes when a type id matches.
     */
    private String floorPrice;
    /**
     * These package-private fields are not assigned anywhere in this class except sessionCount,
     * which the per-session submit overwrites; the watcher and submit only read them, and an empty
     * deductAmount means no deduction.
     */
    String deductAmount, fixedAmount, receiptFloorPrice;
    String remainValue,sessionCount, extraParam;
    private String clubUid;
    private Map<String, Object> intentBean;

    /**
     * Shared by amountInput, unitPriceInput and unitCountInput, and also invoked directly by
     * refreshAmounts. Only afterTextChanged does work, and it rereads the fields itself rather
     * than using the edited text.
     */
    private TextWatcher amountWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.e("afterTextChanged", new StringBuilder().append(editable.toString()).toString());
            // Clearing a field does nothing, so the received and remaining fields keep the values
            // from the last non-empty edit.
            if (!TextUtils.isEmpty(editable.toString())) {
                if (addType == 0) {
                    String mAmount = amountInput.getText().toString();//实收
                    if (!TextUtils.isEmpty(mAmount)){
                        // With no deduction the received amount is the entered amount, copied as
                        // typed.
                        if (TextUtils.isEmpty(deductAmount)) {
                            Log.e("setAmount", "11-" + mAmount);
                            receiveAmountInput.setText(mAmount + "");
                        } else {
                            // The deduction is subtracted in hundredths. For example, 200.5
                            // entered with deductAmount "5000" gives 20050 - 5000 = 15050, which
                            // is shown as 150.5 after dividing by 100.
                            float mAmount1 = DensityUtil.parseFloat(mAmount) * 100;
                            float receiveAmount = mAmount1 - DensityUtil.parseInt(deductAmount);
                            // A deduction larger than the amount leaves the received field blank
                            // rather than showing a negative value.
                            if (receiveAmount < 0) {
                                Log.e("setAmount", "22-0");
                                receiveAmountInput.setText("");
                            } else {
                                Log.e("setAmount", "22-" + receiveAmount);
                                receiveAmountInput.setText(new StringBuilder().append(DensityUtil.formatDecimal(receiveAmount / 100)).append("").toString());
                            }
                        }
                    }
                    // Remaining sessions become sessionCount plus remainValue, each parsed as an
                    // integer; sessionCount "10" and remainValue "3" show 13.
                    remainInput.setText(DensityUtil.parseInt(sessionCount) + DensityUtil.parseInt(remainValue) + "");
                } else {
                    String priceStr = unitPriceInput.getText().toString();//单价
                    String countStr = unitCountInput.getText().toString();//次数
                    float mAmount;
                    // In per-session mode the total is unit price times count. For example, a
                    // price of 150 with a count of 4 gives 600 before any deduction.
                    mAmount = DensityUtil.parseFloat(priceStr) * DensityUtil.parseInt(countStr);
                    if (TextUtils.isEmpty(deductAmount)) {
                        Log.e("setAmount", "11-" + mAmount);
                        receiveAmountInput.setText(new StringBuilder().append(DensityUtil.formatDecimal(mAmount)).toString());
                    } else {
                        float mAmount1 = mAmount * 100;
                        float receiveAmount = mAmount1 - DensityUtil.parseInt(deductAmount);
                        if (receiveAmount < 0) {
                            Log.e("setAmount", "22-0");
                            receiveAmountInput.setText("");
                        } else {
                            Log.e("setAmount", "22-" + mAmount);
                            receiveAmountInput.setText(new StringBuilder().append(DensityUtil.formatDecimal(receiveAmount / 100)).append("").toString());
                        }
                    }

                    // In per-session mode the typed count, not sessionCount, is added to the
                    // remaining sessions.
                    remainInput.setText(DensityUtil.parseInt(countStr) + DensityUtil.parseInt(remainValue) + "");
                }
            }
        }
    };


    @Override
    protected int setContentById() {
        return R.layout.activity_private_user_delay;
    }

    /**
     * Recomputes the received amount after the deposit (and so the deduction) changed: the
     * amount watcher runs again on the field of the current mode.
     */
    static void refreshAmounts(PrivateUserDelayActivity activity) {
        // The text argument only triggers the watcher, which reads every field itself. Passing the
        // field that matches addType keeps the call equivalent to the user editing that field.
        activity.amountWatcher.afterTextChanged(activity.addType == 0
                ? activity.amountInput.getText() : activity.unitCountInput.getText());
    }

    @Override
    protected void setContentViewAfter() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // ORs the translucent-status flag into the existing window flags so that flags already set
        // are kept.
        attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | attributes.flags;
    }

    @Override
    protected void initData() {
        // Relies on initView having already read the intent values and bound these views.
        usernameView.setText(new StringBuilder().append(username).toString());
        remainValueView.setText(new StringBuilder().append(remainValue).append("").toString());
        trainNameView.setText(new StringBuilder().append(trainName).toString());
        // Today's date in yyyy-MM-dd form becomes the date dialog's initial value.
        dateText = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // The dialog callback only logs the picked value and shows the loading indicator; nothing
        // else is done with the date.
        dateDialog = new DateDialog(this, getString(R.string.MineDataActivity_text1), timeStr -> {
            Log.d("Debug-D", "" + timeStr);
            showLoding();

        }, "", dateText, true);
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.setShowTitle(false);
        dateDialog.setShowDivider(false);
        dateDialog.setShowToday(false);
        loadTrainTypes();
    }

    @Override
    protected void initView() {
        // The member and course fields below are read from this serialized map; clubId and addType
        // come from separate extras.
        intentBean = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        clubId = getIntent().getStringExtra("club_id");
        addType = getIntent().getIntExtra("add_type", 0);
        username = JsonMapUtils.getString(intentBean, "club_username");//会员姓名
        clubUid = JsonMapUtils.getString(intentBean, "club_uid");//会员ID

        memberId = JsonMapUtils.getString(intentBean, "privatetrain_member_id");
        trainTypeId = JsonMapUtils.getString(intentBean, "privatetrain_type_id");
        trainName = JsonMapUtils.getString(intentBean, "train_name");
        remainValue = JsonMapUtils.getString(intentBean, "remain_value");

        Log.e("add_type",
                new StringBuilder().append("").append(addType)
                        .toString());

        usernameView = ((TextView) viewUtils.findView(R.id.tv_01));
        priceLabelView = ((TextView) viewUtils.findView(R.id.tv_02));
        depositLabelView = ((TextView) viewUtils.findView(R.id.tv_04));
        payWayView = ((TextView) viewUtils.findView(R.id.tv_05));
        remainValueView = ((TextView) viewUtils.findView(R.id.tv_06));
        trainNameView = ((TextView) viewUtils.findView(R.id.tv_07));
        singlePriceLayout = ((LinearLayout) viewUtils.findView(R.id.ll_01));
        priceRow =((RelativeLayout) viewUtils.findView(R.id.rl_01));
        countRow = ((RelativeLayout) viewUtils.findView(R.id.rl_02));
        divider1 = viewUtils.findView(R.id.view_01);
        divider2 = viewUtils.findView(R.id.view_02);
        amountInput = ((EditText) viewUtils.findView(R.id.et_01));
        amountHintView = ((TextView) viewUtils.findView(R.id.tv_et_01));
        floorPriceView= ((TextView) viewUtils.findView(R.id.tv_et_05));
        receiveAmountInput =((EditText) viewUtils.findView(R.id.et_02));
        remainInput = ((EditText) viewUtils.findView(R.id.et_03));
        remarkInput= ((EditText) viewUtils.findView(R.id.et_04));
        unitPriceInput= ((EditText) viewUtils.findView(R.id.et_05));
        unitCountInput= ((EditText) viewUtils.findView(R.id.et_06));

        // Fixed mode shows the package price and count rows; per-session mode shows only the unit
        // price and count inputs.
        if (addType == 0){
            singlePriceLayout.setVisibility(View.GONE);
            priceRow.setVisibility(View.VISIBLE);
            countRow.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
        }else  if (addType == 1){
            singlePriceLayout.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.GONE);
            countRow.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        // All three inputs share one watcher, so an edit in any of them recalculates both derived
        // fields.
        amountInput.addTextChangedListener(amountWatcher);

        unitPriceInput.addTextChangedListener(amountWatcher);
        unitCountInput.addTextChangedListener(amountWatcher);

        // initData calls loadTrainTypes too, so each start issues the type lookup twice.
        loadTrainTypes();
    }

    @Override
    public void onClick(View v) {
        int tvId = v.getId();
        if (tvId == R.id.back) {
            finish();
        } else if (tvId == R.id.tv_01) {

        } else if (tvId == R.id.tv_02) {
            //选择续课规格
            if (TextUtils.isEmpty(trainTypeId)){
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            // Fetches the first 100 price specs of the current course type; the loading indicator
            // is hidden whatever the result.
            ApiClient.getInstance().fetchPrivatetrainPrices("getPrivatetrainPrices", trainTypeId, 1, 100, response -> ApiClient.getInstance().handleResponse(response, code -> {
                DialogHelper.getInstance().hideLoading();
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    List<Map<String, Object>> privatetrainPriceList = JsonMapUtils.getArrayList(response.getResultMap(), "privatetrainPrices");
                    if (privatetrainPriceList == null || privatetrainPriceList.size() == 0) {
                        ToastUtils.show(ProjectContext.instance, "该私教课种类无对应规格信息!");
                        return;
                    }
                    // Label and value arrays are built index by index, so entry i of each
                    // describes the same spec for the popup.
                    rechargeLabels = new String[privatetrainPriceList.size()];
                    rechargeValues = new String[privatetrainPriceList.size()];
                    for (int index = 0; index < privatetrainPriceList.size(); ++index) {
                        Log.e("BBBB",
                                new StringBuilder().append(JsonMapUtils.getString(privatetrainPriceList.get(index), "recharge_value"))
                                        .toString());
                        String recharge_value = JsonMapUtils.getString(privatetrainPriceList.get(index), "recharge_value");//课程金额
                        // receive_amount arrives in hundredths; for example "12345" becomes 123.45
                        // before formatting.
                        String receive_amount = DensityUtil.formatDecimal(DensityUtil.parseInt(JsonMapUtils.getString(privatetrainPriceList.get(index), "receive_amount")) / 100f);
                        DensityUtil.formatDecimal(DensityUtil.parseInt(JsonMapUtils.getString(privatetrainPriceList.get(index), "receive_amount_floorprice")) / 100f);

                        rechargeLabels[index] = new StringBuilder().append("")
                                .append(recharge_value)
                                .append("")
                                .append(receive_amount)
                                .append("")
                                .toString();
                        // Each value packs the price id, formatted received amount, recharge value
                        // and raw floor price, separated by "SPLIT", for the pick listener to use.
                        rechargeValues[index] = new StringBuilder().append(JsonMapUtils.getString(privatetrainPriceList.get(index), "privatetrain_price_id"))
                                .append("SPLIT")
                                .append(receive_amount)
                                .append("SPLIT")
                                .append(recharge_value)
                                .append("SPLIT")
                                .append(JsonMapUtils.getString(privatetrainPriceList.get(index), "receive_amount_floorprice"))
                                .toString();
                    }
                    StringPopup stringPopup = new StringPopup();
                    // The selection is handled by PrivateUserDelayPickListener, which is given
                    // this activity.
                    stringPopup.showAtBottom(PrivateUserDelayActivity.this, priceLabelView, "", rechargeLabels, rechargeValues, new PrivateUserDelayPickListener(PrivateUserDelayActivity.this));
                    return;
                }
                ToastUtils.showException(code);
            }));
        } else if (tvId == R.id.tv_04){
            //选择定金
            if (TextUtils.isEmpty(clubUid)){
                ToastUtils.show(ProjectContext.instance, "请先绑定会员!");
                return;
            }
            // A deposit can be picked only after an amount is entered, since the deduction it
            // brings is applied to that amount.
            String format = amountInput.getText().toString().trim();
            if (TextUtils.isEmpty(format)){
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            // Lists the member's valid deposits in this club; an empty or missing list only shows
            // a toast.
            ApiClient.getInstance().fetchValidDepositList("getValidDepositList", clubId, "1", clubUid, "", response -> ApiClient.getInstance().handleResponse(response, code -> {
                DialogHelper.getInstance().hideLoading();
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    List<Map<String, Object>> privatetrainPriceList = JsonMapUtils.getArrayList(response.getResultMap(), "clubDepositList");
                    if (privatetrainPriceList == null || privatetrainPriceList.size() == 0) {
                        ToastUtils.show(ProjectContext.instance, "该会员无可用定金!");
                        return;
                    }
                    depositLabels = new String[privatetrainPriceList.size()];
                    depositValues = new String[privatetrainPriceList.size()];
                    for (int index = 0; index < privatetrainPriceList.size(); ++index) {
                        Log.e("CCCC",
                                new StringBuilder().append(
                                        JsonMapUtils.getString(privatetrainPriceList.get(index), "deposit_amount"))
                                        .toString());
                        // The label shows deposit_amount divided by 100, while the value below
                        // keeps the raw integer string.
                        String deposit_amount = DensityUtil.formatDecimal(DensityUtil.parseInt(JsonMapUtils.getString(privatetrainPriceList.get(index), "deposit_amount")) / 100f);
                        depositLabels[index] = new StringBuilder().append("")
                                .append(deposit_amount)
                                .append("")
                                .toString();
                        // Each value is "club_deposit_id SPLIT deposit_amount", kept in the same
                        // hundredths as deductAmount.
                        depositValues[index] = new StringBuilder().append(JsonMapUtils.getString(privatetrainPriceList.get(index), "club_deposit_id"))
                                .append("SPLIT")
                                .append(JsonMapUtils.getString(privatetrainPriceList.get(index), "deposit_amount"))
                                .toString();
                    }
                    StringPopup stringPopup = new StringPopup();
                    // PrivateUserDelayInfoListener receives the chosen deposit value.
                    stringPopup.showAtBottom(PrivateUserDelayActivity.this, depositLabelView, "", depositLabels, depositValues, new PrivateUserDelayInfoListener(PrivateUserDelayActivity.this));
                    return;
                }
                ToastUtils.showException(code);
            }));
        } else if (tvId == R.id.tv_05) {
            //选择支付方式
            String[] strArr = {"", "", "线上支付宝支付", "线上微信支付", "线下现金支付", "线下刷卡支付", "线下转账支付"};
            // Codes are matched to the labels above by position, so both arrays must keep the same
            // length and order.
            String[] strArr2 = {"1", "2", "3", "4", "5", "6", "7"};
            StringPopup stringPopup2 = new StringPopup();
            // The chosen label is shown and its code kept in payWay, which submit requires.
            stringPopup2.showAtBottom(this, payWayView, "", strArr, strArr2, new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(String str, String str2) {
                    payWayView.setText("" + str);
                    payWay = str2;
                }
            });
        } else if (tvId == R.id.submit) {
            String userNameStr, trainTypeStr, depositStr, payWayStr, remainValueStr, amountStr, curAmountStr, remainValueStr2, remarkStr, priceStr, countStr;
            userNameStr = usernameView.getText().toString();
            trainTypeStr = priceLabelView.getText().toString();//续课规格
            depositStr = depositLabelView.getText().toString();//定金
            payWayStr = payWayView.getText().toString();//支付方式
            remainValueStr = remainValueView.getText().toString();//剩余课节
            amountStr = this.amountInput.getText().toString();
            curAmountStr = this.receiveAmountInput.getText().toString();
            remainValueStr2 = this.remainInput.getText().toString();
            remarkStr = this.remarkInput.getText().toString();
            priceStr = this.unitPriceInput.getText().toString();//单价
            countStr = this.unitCountInput.getText().toString();//次数
            // Checks run in order and the first failure shows a toast and stops the submit, so no
            // request is sent.
            if (TextUtils.isEmpty(trainTypeId)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            int parseFloatValue = 0;
            if (addType == 0) {
                // Fixed mode needs a chosen package, meaning fixedAmount or sessionCount must be
                // set.
                if (TextUtils.isEmpty(fixedAmount)
                        && TextUtils.isEmpty(sessionCount)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // When a floor price applies, an amount must be entered before it can be compared.
                if ((!TextUtils.isEmpty(receiptFloorPrice))
                        && TextUtils.isEmpty(amountStr)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // Converts to hundredths, rounding so float error such as 19.99 * 100 coming out
                // slightly under 1999 cannot drop a unit.
                parseFloatValue = Math.round(DensityUtil.parseFloat(amountStr) * 100);

                // Compared in hundredths: 99.5 entered becomes 9950, which fails against a
                // receiptFloorPrice of "10000".
                if (parseFloatValue < DensityUtil.parseFloat(receiptFloorPrice)) {
                    Log.e("AAA", new StringBuilder().append("").append(parseFloatValue).append("|")
                            .append(receiptFloorPrice).toString());
                    ToastUtils.show(ProjectContext.instance, "收款金额不能低于底价!");
                    return;
                }
            } else if (addType == 1) {

                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // The unit price is scaled by 100 to match floorPrice; for example, a price of 80
                // gives 8000, which fails against a floor of "9000".
                float curAmount = DensityUtil.parseFloat(priceStr) * 100;

                if (curAmount < DensityUtil.parseFloat(floorPrice)) {
                    ToastUtils.show(ProjectContext.instance, "单价金额不能低于底价!");
                    return;
                }
                if (TextUtils.isEmpty(countStr)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // The total is sent in hundredths; for example, a price of 150 with 4 sessions
                // gives 60000.
                parseFloatValue = Math.round(DensityUtil.parseFloat(priceStr) * DensityUtil.parseInt(countStr) * 100);
                // Per-session mode sends the typed count as the session count of the request.
                this.sessionCount = countStr;

            }
            // Pay way is checked last, after the mode-specific amount checks.
            if (TextUtils.isEmpty(this.payWay)) {
                ToastUtils.show(ProjectContext.instance, "请选择支付方式!");
                return;
            }
            String memberId2 = this.memberId;
            String fixedAmount2 = this.fixedAmount;
            String trainTypeId = this.trainTypeId;
            // parseFloatValue starts at 0 and is only ever set by Math.round here, so the
            // empty-string branch does not occur in the shown paths.
            String amountStr2 = parseFloatValue == -1 ? "" : new StringBuilder().append("").append(parseFloatValue).toString();
            String payWayStr2 = this.payWay;
            String countStr2 = this.sessionCount;
            String extraParam2 = this.extraParam;
            // Sends the member id, package amount, type id, total in hundredths, pay way, session
            // count, extra parameter and remark.
            ApiClient.getInstance().renewPrivatetrainMember("privatetrainMemberRenewal", memberId2, fixedAmount2, trainTypeId, amountStr2, payWayStr2, countStr2, extraParam2, remarkStr, response -> ApiClient.getInstance().handleResponse(response, code -> {
                DialogHelper.getInstance().hideLoading();
                if (code == NetCacheConfig.ResultCode.SUCCESS) {
                    ToastUtils.show(ProjectContext.instance, "");
                    // -1 equals Activity.RESULT_OK, letting the caller know a renewal was made.
                    PrivateUserDelayActivity.this.setResult(-1);
                    PrivateUserDelayActivity.this.finish();
                    return;
                }
                ToastUtils.showException(code);
            }));
        }
    }


    /**
     * Fetches up to 100 course types for the club and looks up the floor price of the current
     * trainTypeId.
     */
    public void loadTrainTypes() {
        //查询私教课种类,底价
        ApiClient.getInstance().fetchPrivatetrainTypes("getPrivatetrainTypes", clubId, "", 1, 100, response -> ApiClient.getInstance().handleResponse(response, code -> {
            DialogHelper.getInstance().hideLoading();
            if (code == NetCacheConfig.ResultCode.SUCCESS) {
                // An empty or missing list returns silently, leaving floorPrice unset and no
                // dialog shown.
                List<Map<String, Object>> trainTypeList = JsonMapUtils.getArrayList(response.getResultMap(), "privatetrainTypes");
                if (trainTypeList == null || trainTypeList.size() == 0) {
                    return;
                }
                trainNames = new String[trainTypeList.size()];
                trainValues = new String[trainTypeList.size()];
                for (int index = 0; index < trainTypeList.size(); ++index) {
                    Log.e("AAAA",
                            new StringBuilder().append("")
                                    .append(JsonMapUtils.getString(trainTypeList.get(index), "train_name"))
                                    .toString());
                    trainNames[index] = JsonMapUtils.getString(trainTypeList.get(index), "train_name");
                    // Each value packs "privatetrain_type_id SPLIT floor_price"; names and values
                    // share an index.
                    trainValues[index] = new StringBuilder().append(JsonMapUtils.getString(trainTypeList.get(index), "privatetrain_type_id"))
                            .append("SPLIT")
                            .append(JsonMapUtils.getString(trainTypeList.get(index), "floor_price"))
                            .toString();
                    // trainTypeId must be non-null here, since equals is called on it. A later
                    // match overwrites an earlier one.
                    if (trainTypeId.equals(JsonMapUtils.getString(trainTypeList.get(index), "privatetrain_type_id"))) {
                        floorPrice = JsonMapUtils.getString(trainTypeList.get(index), "floor_price");
                    }
                }
                // Without a floor price the renewal cannot be done this way, so the confirm dialog
                // closes the screen when clicked.
                if (TextUtils.isEmpty(floorPrice)) {
                    floorPriceView.setVisibility(View.VISIBLE);
                    floorPriceView.setText("");
                    DialogHelper.getInstance().showConfirm(PrivateUserDelayActivity.this, "该课程未设置底价，不能通过该方式进行续课！", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.getInstance().hideLoading();
                            finish();
                        }
                    });
                } else {
                    // floorPrice is in hundredths, so "9000" is shown as 90.
                    floorPriceView.setVisibility(View.VISIBLE);
                    floorPriceView.setText(new StringBuilder().append(DensityUtil.formatDecimal(DensityUtil.parseInt(floorPrice) / 100f))
                            .append("")
                            .toString());
                }

                return;
            }
            ToastUtils.showException(code);
        }));

    }
}
