/*
 * Collects the data for adding a private-training member and submits it through
 * ApiClient.addPrivatetrainMember. On start it loads course types and club trainers into parallel
 * name/value arrays; each list then feeds a bottom StringPopup. A shared TextWatcher keeps the
 * total field current from the entered amount, or from unit price times quantity, minus any
 * deduction. addType picks between the two layouts and the two ways the total is computed, and
 * submit checks the fields in a fixed order. Money is held in hundredths: server values are
 * divided by 100 for display and typed values are multiplied by 100 before being compared or sent.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.StringPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DatePickerPopup;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 添加私教会员页面
 */
public class PrivateUserAddActivity extends BaseActivity {

    /**
     * Course-type popup data, filled by the fetch in initData with one entry per course type. Each
     * value has the form "typeId SPLIT floorPrice", and the tv_01 handler takes it apart again.
     */
    private String[] trainValues;
    private String[] trainNames;

    /**
     * Price-spec popup data, rebuilt on each tv_02 tap for the chosen course type. Each value
     * joins four fields with "SPLIT".
     */
    private String[] priceValues;
    private String[] priceNames;

    /**
     * Deposit popup data for the bound member. Each name is the deposit amount divided by 100, and
     * each value is "depositId SPLIT raw deposit amount".
     */
    private String[] depositValues;
    private String[] depositNames;

    /**
     * Parallel to trainerNames, so the popup hands back the club_trainer_id at the same index as
     * the chosen name.
     */
    private String[] trainerIds;
    private String[] trainerNames;

    private TextView trainTypeView, memberNameView, payTypeView, dateView, trainerView;
    TextView priceView, depositView;
    private LinearLayout clubModeLayout;
    private RelativeLayout normalModeLayout, secondModeLayout;

    private View dividerOne, dividerTwo;

    EditText amountInput, totalInput;//收款单价和收款总额
    TextView amountLabel;
    private EditText memoInput, noteInput;

    EditText unitPriceInput, quantityInput;
    private TextView priceTextView;//单价

    /**
     * Selection state read at submit: course type, club, bound member, pay-type code and trainer.
     * Submit aborts with a toast while any of these is still empty.
     */
    private String trainTypeId, clubId, memberUid, payTypeCode, trainerId;
    /**
     * Floor price of the chosen course type in hundredths, for example "3000" shown as 30. The
     * club-mode check at submit compares the typed unit price times 100 against it.
     */
    private String unitPrice;//私教课种类底价

    /**
     * These package-visible fields are read by the watcher and by submit. Within this class
     * selectedPriceId is only cleared when a new course type is picked, and floorPrice is only
     * read.
     */
    String selectedPriceId, floorPrice;//价格表id、底价
    /**
     * In club mode, submit copies the quantity field into this before the request; the value is
     * sent as the quantity argument.
     */
    String quantity;//数量

    String extraCode;
    /**
     * Deduction in hundredths. When it is empty the watcher copies the total unchanged; otherwise
     * it subtracts this value. It is not assigned anywhere in this class.
     */
    String deductAmount;//抵扣金额

    private DatePickerPopup datePicker;
    private String selectedDate;

    private String memberName;

    /**
     * Read from the "add_type" extra with a default of 0. It decides which rows are visible, which
     * fields feed the total, and which checks submit runs.
     */
    int addType = 0;//添加类型 0-常规模式 1-俱乐部模式

    @Override
    protected void initData() {
        // The picker starts on today's date in yyyy-MM-dd format; selectedDate is also the date
        // that tv_06 reopens it at.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        selectedDate = IntentTextHelper.formatNow(sf);
        datePicker = new DatePickerPopup(this,
                getString(R.string.MineDataActivity_text1),
                value -> {
                    Log.d("Debug-D", value + "");
                    showLoding();
                },
                "", selectedDate, true);
        // Only the date columns stay visible, and a touch outside the picker does not dismiss it.
        datePicker.setCanceledOnTouchOutside(false);
        datePicker.setHourVisible(false);
        datePicker.setMinuteVisible(false);
        datePicker.setSecondVisible(false);
        // Requests up to 100 course types for clubId, page 1. The result arrives asynchronously,
        // so the tv_01 handler checks the arrays and toasts while they are still null or empty.
        ApiClient.getInstance().fetchPrivatetrainTypes("getPrivatetrainTypes",
                clubId, "", 1, 100,
                response -> ApiClient.getInstance().handleResponse(response,
                        resultCode -> {
                            DialogHelper.getInstance().dismiss();
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                List<Map<String, Object>> list = JsonMapUtils.getArrayList(response.getResultMap(), "privatetrainTypes");
                                // On an empty or missing list the arrays keep their earlier value,
                                // which is null on first load.
                                if (list != null && list.size() != 0) {
                                    trainNames = new String[list.size()];
                                    trainValues = new String[list.size()];
                                    for (int i = 0; i < list.size(); i++) {
                                        Log.e("AAAA", IntentTextHelper.newBuilder("").append(JsonMapUtils.getString(list.get(i), "train_name")).toString());
                                        trainNames[i] = JsonMapUtils.getString(list.get(i), "train_name");
                                        // The id and the floor price are packed into one value
                                        // string so that a single popup selection carries both.
                                        // The tv_01 handler splits on "SPLIT" to recover them.
                                        trainValues[i] = JsonMapUtils.getString(list.get(i), "privatetrain_type_id")
                                                + "SPLIT" + JsonMapUtils.getString(list.get(i), "floor_price");
                                    }
                                }
                            } else ToastUtils.showException(resultCode);
                        }));
        // Loads up to 100 club trainers, page 1, for the tv_07 popup. The call runs independently
        // of the course-type request, so the two may finish in either order.
        ApiClient.getInstance().fetchClubTrainers("getClubTrainers",
                clubId, "2", 1, 100,
                response -> ApiClient.getInstance().handleResponse(response,
                        resultCode -> {
                            DialogHelper.getInstance().dismiss();
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                List<Map<String, Object>> list = JsonMapUtils.getArrayList(response.getResultMap(), "clubTrainers");
                                if (list != null && list.size() != 0) {
                                    trainerNames = new String[list.size()];
                                    trainerIds = new String[list.size()];
                                    for (int i = 0; i < list.size(); i++) {
                                        Log.e("AAAA", IntentTextHelper.newBuilder("").append(JsonMapUtils.getString(list.get(i), "club_username")).toString());
                                        trainerNames[i] = JsonMapUtils.getString(list.get(i), "club_username");
                                        // The trainer id is stored at the same index as the name,
                                        // so the two arrays stay aligned for StringPopup.
                                        trainerIds[i] = JsonMapUtils.getString(list.get(i), "club_trainer_id");
                                    }
                                }
                            } else ToastUtils.showException(resultCode);
                        }));
    }

    @Override
    protected void setContentViewAfter() {
        // OR-ing FLAG_TRANSLUCENT_STATUS into the current flags keeps any window flags already
        // set.
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
    }

    @Override
    protected void initView() {
        // clubId comes from the launching intent and is later passed to the trainer, deposit and
        // member-search calls.
        clubId = getIntent().getStringExtra("club_id");
        addType = getIntent().getIntExtra("add_type", 0);
        IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder(""), addType, "add_type");

        trainTypeView = viewUtils.findView(R.id.tv_01);
        priceView = viewUtils.findView(R.id.tv_02);
        memberNameView = viewUtils.findView(R.id.tv_03);
        depositView = viewUtils.findView(R.id.tv_04);
        payTypeView = viewUtils.findView(R.id.tv_05);
        dateView = viewUtils.findView(R.id.tv_06);
        trainerView = viewUtils.findView(R.id.tv_07);

        clubModeLayout = viewUtils.findView(R.id.ll_01);
        normalModeLayout = viewUtils.findView(R.id.rl_01);
        secondModeLayout = viewUtils.findView(R.id.rl_02);

        dividerOne = viewUtils.findView(R.id.view_01);
        dividerTwo = viewUtils.findView(R.id.view_02);

        amountInput = viewUtils.findView(R.id.et_01);
        amountLabel = viewUtils.findView(R.id.tv_et_01);
        priceTextView = viewUtils.findView(R.id.tv_et_05);
        totalInput = viewUtils.findView(R.id.et_02);//总金额
        noteInput = viewUtils.findView(R.id.et_03);
        memoInput = viewUtils.findView(R.id.et_04);
        unitPriceInput = viewUtils.findView(R.id.et_05);
        quantityInput = viewUtils.findView(R.id.et_06);

        // Mode 0 shows the normal-mode rows and both dividers and hides the club block; mode 1
        // does the reverse. Any other value leaves the layout's own visibility as it is.
        if (addType == 0) {
            clubModeLayout.setVisibility(View.GONE);
            normalModeLayout.setVisibility(View.VISIBLE);
            secondModeLayout.setVisibility(View.VISIBLE);

            dividerOne.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
        } else if (addType == 1) {
            clubModeLayout.setVisibility(View.VISIBLE);
            normalModeLayout.setVisibility(View.GONE);
            secondModeLayout.setVisibility(View.GONE);

            dividerOne.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
        }
        // All three inputs share one watcher. The watcher's branch depends on addType, not on
        // which field changed, so editing any of them recomputes the total for the current mode.
        amountInput.addTextChangedListener(amountWatcher);
        unitPriceInput.addTextChangedListener(amountWatcher);
        quantityInput.addTextChangedListener(amountWatcher);
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Only runs the calculation when the changed text is non-empty; clearing a field leaves
        // the total as it was. Writes to totalInput only, which has no watcher of its own, so
        // there is no loop.
        @Override
        public void afterTextChanged(Editable s) {
            Log.e("afterTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).toString());
            if (!TextUtils.isEmpty(s.toString())) {
                // Mode 0 bases the total on the single amount field. If that field is empty,
                // nothing is written.
                if (addType == 0) {
                    String amount = amountInput.getText().toString();
                    if (!TextUtils.isEmpty(amount)) {
                        if (TextUtils.isEmpty(deductAmount)) {
                            IntentTextHelper.logInfo("11-", amount, "setAmount");
                            totalInput.setText(amount + "");
                        } else {
                            // Converts to hundredths before subtracting the deduction. For
                            // example, amount "120.5" with deductAmount "5000" gives 12050 - 5000
                            // = 7050, which is shown as 70.5.
                            float f = (DensityUtil.parseFloat(amount) * 100) - DensityUtil.parseFloat(deductAmount);
                            // In mode 0 a deduction larger than the amount clears the total rather
                            // than showing a negative number.
                            if (f < 0) {
                                Log.e("setAmount", "22-0");
                                totalInput.setText("");
                            } else {
                                Log.e("setAmount", "22-" + f);
                                String str = IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (f / 100))).append("").toString();
                                totalInput.setText(str);
                            }
                        }
                    }
                } else {
                    String price = unitPriceInput.getText().toString();
                    String num = quantityInput.getText().toString();
                    // In club mode the total is unit price times quantity. For example, 150 × 3
                    // gives 450, which is written directly when there is no deduction.
                    float count = DensityUtil.parseFloat(price) * DensityUtil.parseFloat(num);
                    if (TextUtils.isEmpty(deductAmount)) {
                        Log.e("setAmount", "11-" + count);
                        String str = IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (count))).toString();
                        totalInput.setText(str);
                    } else {
                        // Same conversion as mode 0. For example, 450 × 100 - 5000 = 40000, shown
                        // as 400. A negative result writes "0" here instead of clearing the field.
                        float rest = count * 100 - DensityUtil.parseFloat(deductAmount);
                        if (rest < 0) {
                            Log.e("setAmount", "22-0");
                            totalInput.setText("0");
                        } else {
                            Log.e("setAmount", "22-" + count);
                            String str = IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (rest / 100))).toString();
                            totalInput.setText(str);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_private_user_add;
    }

    /**
     * Recomputes the total after a deposit (and so the deduction) was picked: the amount watcher
     * runs again on the field of the current mode.
     */
    static void onPlanSelected(PrivateUserAddActivity activity) {
        // Passes the field text of the current mode so that the watcher's non-empty check looks at
        // the field that drives the total.
        activity.amountWatcher.afterTextChanged(activity.addType == 0
                ? activity.amountInput.getText() : activity.quantityInput.getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 1021 is the request code used when tv_03 opens SeachDepositUserActivity. Only a
        // RESULT_OK reply to that request binds a member.
        if (resultCode == RESULT_OK && requestCode == 1021) {
            // The picked member arrives as a serialized map. username is displayed, and club_uid
            // becomes memberUid, which the deposit lookup and submit require.
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("data");
            memberName = JsonMapUtils.getString(map, "username");
            memberUid = JsonMapUtils.getString(map, "club_uid");

            IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("").append(memberName).append("|"), memberUid, "AAAA");

            IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder(""), memberName, memberNameView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_01)//选择私教课种
        {
            // Guards against opening the popup before the course-type fetch has filled the arrays,
            // or after it returned nothing.
            if (trainValues == null || trainValues.length == 0) {
                ToastUtils.show(ProjectContext.instance, "找不到私教课种类!");
                return;
            }
            new StringPopup().showAtBottom(this, trainTypeView, "",
                    trainNames, trainValues,
                    new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(String name, String chosed) {
                            trainTypeView.setText(name + "");

                            // split takes a regex and drops trailing empty strings. So
                            // "12SPLIT3000" gives id 12 and floor price 3000, while "12SPLIT" with
                            // no floor price yields one part and unitPrice becomes "".
                            String[] split = chosed.split("SPLIT");
                            if (split.length == 2) {
                                trainTypeId = split[0];
                                unitPrice = split[1];
                            } else {
                                trainTypeId = split[0];
                                unitPrice = "";
                            }
                            // A new course type clears the chosen price spec, because the specs
                            // are fetched per type in tv_02.
                            priceView.setText("");
                            selectedPriceId = "";
                            IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("", chosed, " |typeId:").append(trainTypeId).append(" |oneDJPrice:"), unitPrice, "PopStringList");
                            // A type without a floor price is rejected: a dialog opens and the
                            // type name and trainTypeId are cleared, so tv_02 and submit stop at
                            // their empty-type checks.
                            if (TextUtils.isEmpty(unitPrice)) {
                                priceTextView.setVisibility(View.VISIBLE);
                                priceTextView.setText("");

                                DialogHelper.getInstance()
                                        .showMessage(PrivateUserAddActivity.this, "",
                                                "",
                                                v -> DialogHelper.getInstance().dismiss());
                                trainTypeView.setText("");
                                trainTypeId = "";
                            } else {
                                priceTextView.setVisibility(View.VISIBLE);
                                // Shows the floor price in display units. For example, unitPrice
                                // "3000" gives 3000 / 100 = 30.
                                String str = IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(unitPrice) / 100))).append("").toString();
                                priceTextView.setText(str);
                            }
                        }
                    });
        } else if (id == R.id.tv_02)//选择收款价格
        {

            // The price list is fetched per course type, so a type has to be picked first.
            if (TextUtils.isEmpty(trainTypeId)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            // The popup is opened only after a successful, non-empty response; the arrays are
            // rebuilt on every tap.
            ApiClient.getInstance().fetchPrivatetrainPrices("getPrivatetrainPrices",
                    trainTypeId, 1, 100,
                    response -> ApiClient.getInstance().handleResponse(response,
                            resultCode -> {
                                DialogHelper.getInstance().dismiss();
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                    List<Map<String, Object>> list = JsonMapUtils.getArrayList(response.getResultMap(), "privatetrainPrices");
                                    if (list != null && list.size() != 0) {
                                        priceNames = new String[list.size()];
                                        priceValues = new String[list.size()];
                                        for (int i = 0; i < list.size(); i++) {
                                            Log.e("BBBB", JsonMapUtils.getString(list.get(i), "recharge_value"));
                                            String p0 = JsonMapUtils.getString(list.get(i), "recharge_value");
                                            // p1 is receive_amount divided by 100 for display. For
                                            // example, 19900 becomes 199.
                                            String p1 = DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString(list.get(i), "receive_amount")) / 100));
                                            DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString(list.get(i), "receive_amount_floorprice")) / 100));
                                            priceNames[i] = IntentTextHelper.concat("", p0, "", p1, "");
                                            // Value layout: price id, display receive amount,
                                            // recharge_value, and the raw floor price in
                                            // hundredths, in that order.
                                            priceValues[i] = JsonMapUtils.getString(list.get(i), "privatetrain_price_id")
                                                    + "SPLIT" + p1
                                                    + "SPLIT" + p0
                                                    + "SPLIT" + JsonMapUtils.getString(list.get(i), "receive_amount_floorprice");
                                        }
                                        // The choice from this popup goes to
                                        // PrivateUserPriceCallback, which gets this activity.
                                        new StringPopup()
                                                .showAtBottom(this, priceView, "", priceNames, priceValues, new PrivateUserPriceCallback(this));
                                    } else ToastUtils.show(ProjectContext.instance, "该私教课种类无对应规格信息!");
                                } else ToastUtils.showException(resultCode);
                            }));
        } else if (id == R.id.tv_03)//选择会员
        {
            // The member picker returns its result to onActivityResult under request code 1021.
            startActivityForResult(
                    new Intent(PrivateUserAddActivity.this, SeachDepositUserActivity.class)
                            .putExtra("club_id", clubId),
                    1021);
        } else if (id == R.id.tv_04)//选择定金
        {
            // Deposits are looked up per member, so a member has to be bound first.
            if (TextUtils.isEmpty(memberUid)) {
                ToastUtils.show(ProjectContext.instance, "请先绑定会员!");
                return;
            }
            // Also requires the field that drives the total in the current mode: the amount in
            // mode 0, the quantity in club mode. That way a recomputation after a deposit has a
            // value to work from.
            if (TextUtils.isEmpty((addType == 0 ? amountInput : quantityInput).getText().toString().trim())) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            // Requests the member's valid deposits for this club. The amount argument is left
            // empty.
            ApiClient.getInstance().fetchValidDepositList("getValidDepositList",
                    clubId, "1", memberUid/*uid*/, ""/*amount*/,
                    response -> ApiClient.getInstance().handleResponse(response,
                            resultCode -> {
                                DialogHelper.getInstance().dismiss();
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                    List<Map<String, Object>> list = JsonMapUtils.getArrayList(response.getResultMap(), "clubDepositList");
                                    if (list != null && list.size() != 0) {
                                        depositNames = new String[list.size()];
                                        depositValues = new String[list.size()];
                                        for (int i = 0; i < list.size(); i++) {
                                            Log.e("CCCC", IntentTextHelper.newBuilder("").append(JsonMapUtils.getString(list.get(i), "deposit_amount")).toString());
                                            // The display label is the deposit amount divided by
                                            // 100, while the value keeps the raw hundredths after
                                            // the id.
                                            depositNames[i] = IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (DensityUtil.parseFloat(JsonMapUtils.getString(list.get(i), "deposit_amount")) / 100))).append("").toString();
                                            depositValues[i] = JsonMapUtils.getString(list.get(i), "club_deposit_id")
                                                    + "SPLIT" + JsonMapUtils.getString(list.get(i), "deposit_amount");
                                        }
                                        new StringPopup()
                                                .showAtBottom(this, depositView, "", depositNames, depositValues, new PrivateUserPlanCallback(this));
                                    } else ToastUtils.show(ProjectContext.instance, "该会员无可用定金!");
                                } else ToastUtils.showException(resultCode);
                            }));
        } else if (id == R.id.tv_05)//收款方式
        {
            // Names and values are parallel: the popup shows names[i] and hands back the code
            // values[i], "1" to "7".
            String[] names = new String[]{"",
                    "",
                    "线上支付宝支付", "线上微信支付", "线下现金支付", "线下刷卡支付", "线下转账支付"};
            String[] values = new String[]{"1",
                    "2",
                    "3", "4", "5", "6", "7"};
            new StringPopup().showAtBottom(this, payTypeView, "",
                    names, values,
                    new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(String name, String chosed) {
                            payTypeView.setText(name + "");
                            // The code string itself, not the label, is what submit sends as the
                            // pay type.
                            payTypeCode = chosed;
                        }
                    });
        } else if (id == R.id.tv_06)//选择日期
        {//默认当前时间
            // Reopens the picker at selectedDate and writes the chosen value into dateView, which
            // submit reads as the date.
            datePicker.showWithDate(selectedDate, value -> dateView.setText(value));
        } else if (id == R.id.tv_07)//教练选择
        {
            // Uses the arrays filled by the trainer fetch in initData.
            new StringPopup().showAtBottom(this, trainerView, "",
                    trainerNames, trainerIds,
                    new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(String name, String chosed) {
                            trainerView.setText(name + "");
                            // trainerId is the club_trainer_id taken from the parallel trainerIds
                            // array.
                            trainerId = chosed;
                            Log.e("PopStringList", chosed + " |chosed:" + name);
                        }
                    });
        } else if (id == R.id.submit) {
            // All field text is read up front. The checks below then run in a fixed order and
            // return on the first missing value.
            String v01 = trainTypeView.getText().toString();
            String v02 = priceView.getText().toString();
            String v03 = memberNameView.getText().toString();
            String v04 = depositView.getText().toString();
            String v05 = payTypeView.getText().toString();
            String v06 = dateView.getText().toString();

            String v07 = amountInput.getText().toString();
            String v070 = totalInput.getText().toString();
            String v08 = noteInput.getText().toString();
            String v09 = memoInput.getText().toString();

            String v10 = unitPriceInput.getText().toString();
            String v11 = quantityInput.getText().toString();

            if (TextUtils.isEmpty(trainTypeId)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            int recharge = 0;
            if (addType == 0) {
                // Mode 0 needs either a selected price spec or a quantity before the amount is
                // checked.
                if (TextUtils.isEmpty(selectedPriceId) && TextUtils.isEmpty(quantity)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // If a floor price is set, the amount must be entered; otherwise parseFloat of an
                // empty string would be compared with it.
                if (!TextUtils.isEmpty(floorPrice) && TextUtils.isEmpty(v07)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // The entered amount is converted to whole hundredths. For example, "99.99"
                // becomes 9999, which is below a floorPrice of "10000", so submit stops.
                recharge = Math.round(DensityUtil.parseFloat(v07) * 100);
                if (recharge < DensityUtil.parseFloat(floorPrice)) {
                    IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("", recharge, "|"), floorPrice, "AAA");
                    ToastUtils.show(ProjectContext.instance, "收款单价不能低于底价!");
                    return;
                }
            } else if (addType == 1) {
                if (TextUtils.isEmpty(v10)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // Club mode compares the typed unit price, scaled to hundredths, with the course
                // type's floor price. For example, 25 × 100 = 2500 is below 3000 and is rejected.
                float f = DensityUtil.parseFloat(v10) * 100;
                if (f < DensityUtil.parseFloat(unitPrice)) {
                    ToastUtils.show(ProjectContext.instance, "单价金额不能低于底价!");
                    return;
                }
                if (TextUtils.isEmpty(v11)) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                // The charge sent is the rounded total in hundredths. For example, unit price 150
                // and quantity 3 give 45000.
                recharge = Math.round(DensityUtil.parseFloat(v10) * DensityUtil.parseFloat(v11) * 100);
                quantity = v11;
            }
            String uid = memberUid;
            // The member, pay type and trainer are checked after the amount rules, so an amount
            // error is reported first.
            if (TextUtils.isEmpty(uid)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            if (TextUtils.isEmpty(payTypeCode)) {
                ToastUtils.show(ProjectContext.instance, "请选择支付方式!");
                return;
            }
            if (TextUtils.isEmpty(trainerId)) {
                ToastUtils.show(ProjectContext.instance, "");
                return;
            }
            String date = v06.equals("") ? "" : v06;
            String uidId = uid;
            String typeId = trainTypeId;
            String ppId = selectedPriceId;
            // recharge, in hundredths, is sent as a string in the price argument.
            String priceId = recharge == -1 ? "" : IntentTextHelper.concatStrings("", recharge);
            String type = payTypeCode;
            String mount = quantity;
            String extraCode = PrivateUserAddActivity.this.extraCode;
            String trainId = trainerId;

            // The argument order must match addPrivatetrainMember. Note and memo are sent raw, and
            // extraCode is taken from the field of the same name.
            ApiClient.getInstance().addPrivatetrainMember("addPrivatetrainMember",
                    uidId, typeId, ppId, priceId, type, mount, date, v08, extraCode, trainId, v09,
                    response -> ApiClient.getInstance().handleResponse(response,
                            resultCode -> {
                                DialogHelper.getInstance().dismiss();
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                    ToastUtils.show(ProjectContext.instance, "");
                                    // RESULT_OK tells the launching screen that a member was added
                                    // before this one closes.
                                    setResult(RESULT_OK);
                                    finish();
                                } else ToastUtils.showException(resultCode);
                            }));
        }
    }
}
