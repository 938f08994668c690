/*
 * Records one sign-in for a single member and deducts from that member's balance. The member map
 * and addType from SignUserActivity decide the labels, which balance is shown and which charge
 * call is made. For club members, card_type 1 holds money in hundredths of a yuan, 2 a count and 3
 * days. Private training counts sessions. While the deduction is typed, a preview shows what would
 * remain, floored at zero. Two switches turn on an optional course time range, picked from now to
 * 365 days ahead, and an optional refund. Submit reads the switch state, validates the inputs and
 * calls the matching ApiClient charge method. initData reads fields that initView sets, so
 * initView must run first.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DateTimePicker;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class SignUserSignActivity extends BaseActivity {

    private TextView nameView;
    private TextView dateView;
    private TextView remainValueView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView afterView;
    private EditText amountEdit;
    private EditText refundEdit;
    private EditText remarkEdit;
    private LinearLayout courseLayout;
    private LinearLayout courseDateLayout;
    private LinearLayout layoutTwo;
    private LinearLayout refundLayout;
    private TextView remainLabel;
    private TextView chargeLabel;
    private TextView afterLabel;
    private Switch courseSwitch;
    private Switch refundSwitch;

    /**
     * Raw balance string from the member map, parsed with Integer.parseInt both in the preview and
     * in initData. For card type 1 it is in hundredths of a yuan.
     */
    private String remainValue;
    /**
     * startTime and endTime are null or "" until a picker accepts a value. A rejected pick resets
     * them to "", and submit clears both when the course switch is off.
     */
    private String startTime;
    private String endTime;
    private String userName;
    private String memberId;
    private String trainMemberId;
    /**
     * Set only when addType is 0. Values other than "1", "2" or "3" leave the default labels, no
     * preview and no empty-amount prompt.
     */
    private String cardType;

    /**
     * Both bounds use the pattern "yyyy-MM-dd HH:mm" and are fixed when initData runs. nowTime is
     * the earliest time either picker offers.
     */
    private String nowTime;
    private String maxTime;

    private Map<String, Object> memberData;

    // 0会员签到 1私教课签到
    private int addType = 0;

    @Override
    protected int setContentById() {
        return R.layout.activity_sign_user_sign;
    }

    @Override
    protected void setContentViewAfter() {
        //沉浸式设置
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    protected void initView() {
        // Unchecked cast of the map sent by SignUserActivity.openSign.
        memberData = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        getIntent().getStringExtra("club_id");
        // Defaults to club-member mode (0) if the extra is absent.
        addType = getIntent().getIntExtra("addType", 0);
        // The user name is shown in the tv_02 view by initData.
        userName = JsonMapUtils.getString(memberData, "club_username");
        remainValue = JsonMapUtils.getString(memberData, "remain_value");
        nameView = (TextView) viewUtils.getView(R.id.tv_01);
        dateView = (TextView) viewUtils.getView(R.id.tv_02);
        remainValueView = (TextView) viewUtils.getView(R.id.tv_03);
        startTimeView = (TextView) viewUtils.getView(R.id.tv_04);
        endTimeView = (TextView) viewUtils.getView(R.id.tv_05);
        afterView = (TextView) viewUtils.getView(R.id.tv_06);
        courseLayout = (LinearLayout) viewUtils.getView(R.id.ll_01);
        courseDateLayout = (LinearLayout) viewUtils.getView(R.id.ll_01_1);
        layoutTwo = (LinearLayout) viewUtils.getView(R.id.ll_02);
        refundLayout = (LinearLayout) viewUtils.getView(R.id.ll_02_2);
        remainLabel = (TextView) viewUtils.getView(R.id.tv_text_1);
        chargeLabel = (TextView) viewUtils.getView(R.id.tv_text_2);
        afterLabel = (TextView) viewUtils.getView(R.id.tv_text_3);
        amountEdit = (EditText) viewUtils.getView(R.id.et_01);
        refundEdit = (EditText) viewUtils.getView(R.id.et_02);
        remarkEdit = (EditText) viewUtils.getView(R.id.et_03);
        courseSwitch = (Switch) viewUtils.getView(R.id.switch_01);
        refundSwitch = (Switch) viewUtils.getView(R.id.switch_02);

        // Each switch only flips its flag and the visibility of its section. Hiding a section does
        // not clear what was entered in it. Submit reads courseEnabled and refundEnabled.
        courseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    courseEnabled = true;
                    courseDateLayout.setVisibility(View.VISIBLE);
                } else {
                    courseEnabled = false;
                    courseDateLayout.setVisibility(View.GONE);
                }
            }
        });
        refundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    refundEnabled = true;
                    refundLayout.setVisibility(View.VISIBLE);
                } else {
                    refundEnabled = false;
                    refundLayout.setVisibility(View.GONE);
                }
            }
        });

        // The member id and card type read here are the ones the preview, initData and submit
        // depend on.
        if (addType == 0) {
            cardType = JsonMapUtils.getString(memberData, "card_type");
            memberId = JsonMapUtils.getString(memberData, "club_member_id");
            courseLayout.setVisibility(View.GONE);
            if ("1".equals(cardType)) {
                remainLabel.setText("当前剩余金额");
                chargeLabel.setText("扣费金额(元)");
                amountEdit.setHint("请输入金额");
            } else if ("2".equals(cardType)) {
                remainLabel.setText("当前剩余次数");
                chargeLabel.setText("扣费次数(次)");
                amountEdit.setHint("请输入次数");
            } else if ("3".equals(cardType)) {
                remainLabel.setText("当前剩余天数");
                chargeLabel.setText("扣费天数(天)");
                amountEdit.setHint("请输入天数");
            }
            afterLabel.setText("扣除后剩余");
            viewUtils.setText(R.id.NavBar_Title, "会员签到");
        } else if (addType == 1) {
            // Private training uses its own member id and always shows the course section.
            trainMemberId = JsonMapUtils.getString(memberData, "privatetrain_member_id");
            courseLayout.setVisibility(View.VISIBLE);
            remainLabel.setText("当前剩余数额");
            chargeLabel.setText("扣费节数(节)");
            amountEdit.setHint("请输入节数");
            afterLabel.setText("扣除后剩余");
            viewUtils.setText(R.id.NavBar_Title, "私教课签到");
        }

        // The watcher is attached only after cardType and the labels are set, because its preview
        // branches on cardType.
        amountEdit.addTextChangedListener(amountWatcher);

    }

    /**
     * Recomputes the 'remaining after deduction' text on each edit of the amount.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("afterTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).toString());
            if(!TextUtils.isEmpty(s.toString())) {
                String amountVal = amountEdit.getText().toString().trim();
                if(addType == 0) {
                    if ("1".equals(cardType)) {
                        // Money card: the balance is converted from hundredths to yuan before
                        // subtracting. For example, remainValue "12550" gives 125.5, and input
                        // "20.5" leaves 105.0. A result below zero shows as 0.
                        float calcAmount = Integer.parseInt(remainValue) / 100f - DensityUtil.parseFloat(amountVal);
                        afterView.setText(IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal(calcAmount < 0 ? 0 : calcAmount)).append("元").toString());
                    } else if ("2".equals(cardType)) {
                        // The int cast truncates fractional input. For example, remainValue "10"
                        // with input "3.7" subtracts 3 and shows 7.
                        int calcAmount = Integer.parseInt(remainValue) - (int) DensityUtil.parseFloat(amountVal);
                        afterView.setText(IntentTextHelper.newBuilder("").append(calcAmount < 0 ? 0 : calcAmount).append("次").toString());
                    } else if ("3".equals(cardType)) {
                        int calcAmount = Integer.parseInt(remainValue) - (int) DensityUtil.parseFloat(amountVal);
                        afterView.setText(IntentTextHelper.newBuilder("").append(calcAmount < 0 ? 0 : calcAmount).append("天").toString());
                    }
                } else {
                    int calcAmount = Integer.parseInt(remainValue) - (int) DensityUtil.parseFloat(amountVal);
                    afterView.setText(IntentTextHelper.newBuilder("").append(calcAmount < 0 ? 0 : calcAmount).append("节").toString());
                }
            } else {
                // An empty amount blanks the preview instead of showing the full balance.
                afterView.setText("");
            }
        }
    };

    /**
     * Both pickers are built in initData and opened from onClick.
     */
    private DateTimePicker startPicker, endPicker;

    @Override
    protected void initData() {
        IntentTextHelper.appendAndSet(IntentTextHelper.newBuilder(""), userName, dateView);
        if(addType == 0) {
            IntentTextHelper.appendMapValueAndSet(memberData, "card_name", IntentTextHelper.newBuilder(""), nameView);
            if("1".equals(cardType)) {
                // Only the money card scales the stored value down by 100. Count, day and session
                // balances are shown as stored.
                remainValueView.setText(IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal((double) (Integer.parseInt(remainValue) / 100f))).append("元").toString());
            } else if("2".equals(cardType)) {
                remainValueView.setText(IntentTextHelper.newBuilder("").append(remainValue).append("次").toString());
            } else if("3".equals(cardType)) {
                remainValueView.setText(IntentTextHelper.newBuilder("").append(remainValue).append("天").toString());
            }
        } else if(addType == 1) {
            IntentTextHelper.appendMapValueAndSet(memberData, "train_name", IntentTextHelper.newBuilder(""), nameView);
            remainValueView.setText(IntentTextHelper.newBuilder("").append(remainValue).append("节").toString());
        }
        // parseDate in the picker callbacks uses the same pattern, so the strings the pickers
        // return can be compared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        nowTime = IntentTextHelper.formatNow(simpleDateFormat);
        Calendar calendar = Calendar.getInstance();
        // The latest selectable time is exactly 365 days after now.
        calendar.add(Calendar.DAY_OF_YEAR, 365);
        maxTime = simpleDateFormat.format(calendar.getTime());
        Log.i("Debug-I", IntentTextHelper.newBuilder("endData").append(maxTime).toString());
        startPicker = new DateTimePicker(this, "选择时间", newTime -> {
            // A start equal to or after the chosen end is rejected, and the label resets to the
            // prompt. If no end is chosen yet, any start in range is accepted.
            if (!TextUtils.isEmpty(endTime) && DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm") <= DateUtils.parseDate(newTime, "yyyy-MM-dd HH:mm")) {
                ToastUtils.show(ProjectContext.instance, "开始时间不能大于结束时间");
                viewUtils.setText(R.id.tv_04, "请选择");
                startTime = "";
            } else {
                startTime = newTime;
                viewUtils.setText(R.id.tv_04, newTime);
            }
        }, nowTime, maxTime);

        startPicker.setShowTime(true);
        startPicker.setLoop(false);
        startPicker.setShowAnim(false);
        startPicker.setShowSeconds(false);

        endPicker = new DateTimePicker(this, "选择时间", newTime -> {
            // An end equal to or before the chosen start is rejected. For example, a start of
            // 10:00 and an end of 10:00 on the same day is refused.
            if (!TextUtils.isEmpty(startTime) && DateUtils.parseDate(newTime, "yyyy-MM-dd HH:mm") <= DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm")) {
                ToastUtils.show(ProjectContext.instance, "结束时间不能小于开始时间");
                viewUtils.setText(R.id.tv_05, "请选择");
                endTime = "";
            } else {
                endTime = newTime;
                viewUtils.setText(R.id.tv_05, newTime);
            }
        }, TextUtils.isEmpty(startTime) ? nowTime : startTime, maxTime);
        endPicker.setShowTime(true);
        endPicker.setLoop(false);
        endPicker.setShowAnim(false);
        endPicker.setShowSeconds(false);

    }

    /**
     * Both flags start false and change only through the switch listeners, so submit ignores
     * course times and refund until a switch is turned on.
     */
    private boolean courseEnabled;
    private boolean refundEnabled;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if(viewId == R.id.tv_01) {
        } else if(viewId == R.id.tv_02) {
        } else if(viewId == R.id.tv_03) {
        } else if(viewId == R.id.tv_04) {
            startPicker.show(nowTime);
        } else if(viewId == R.id.tv_05) {
            Log.e("AAA", "AAA");
            // The end picker opens at the chosen start, or at now if none has been chosen.
            endPicker.show(TextUtils.isEmpty(startTime) ? nowTime : startTime);
        } else if(viewId == R.id.submit) {
            startTimeView.getText().toString();
            endTimeView.getText().toString();
            String amountValue = amountEdit.getText().toString();
            String amountRefundValue = refundEdit.getText().toString();
            remarkEdit.getText().toString();
            // The amount must be non-empty and parse to a non-zero value. For example, "0" or
            // "0.00" falls to the type-specific prompt at the bottom.
            if(!TextUtils.isEmpty(amountValue) && DensityUtil.parseFloat(amountValue) != 0) {
                if(courseEnabled) {
                    // With the course switch on, both times are required, and the start is checked
                    // first.
                    if (TextUtils.isEmpty(this.startTime)) {
                        ToastUtils.show(ProjectContext.instance, "请选择课程日期!");
                        return;
                    }
                    if (TextUtils.isEmpty(this.endTime)) {
                        ToastUtils.show(ProjectContext.instance, "请选择课程时间!");
                        return;
                    }
                } else {
                    // With the switch off, any earlier picks are cleared so they are not sent.
                    this.startTime = "";
                    this.endTime = "";
                }
                // -1 means no refund and is sent as an empty string. Any other value is the refund
                // in hundredths of a yuan.
                int amountRefund = -1;
                if(refundEnabled) {
                    // Converted to hundredths with rounding, so "12.5" becomes 1250. An empty or
                    // zero refund is rejected while the refund switch is on.
                    amountRefund = Math.round(DensityUtil.parseFloat(amountRefundValue) * 100);
                    if(TextUtils.isEmpty(amountRefundValue) || amountRefund == 0) {
                        ToastUtils.show(ProjectContext.instance, "请输入退款金额!");
                        return;
                    }
                }
                // Only a money card is scaled: "20.5" becomes 2050 hundredths. Count, day and
                // session amounts are parsed as integers.
                int amount = addType == 0 && "1".equals(cardType) ? Math.round(DensityUtil.parseFloat(amountValue) * 100) : DensityUtil.parseInt(amountValue);

                if(addType == 0) {
                    // The club-member charge sends empty strings for the time slots, so only the
                    // amount and the optional refund vary.
                    ApiClient.getInstance().chargeClubMember("clubMemberCharge", memberId,
                            IntentTextHelper.concat("", amount), "", "", amountRefund != -1 ? IntentTextHelper.concat("", amountRefund) : "",
                            "", "", "", token -> ApiClient.getInstance().handleResponse(token, result -> {
                                        // Dismisses the dialog that DialogHelper holds before
                                        // reporting the outcome. Success shows a toast plus a
                                        // dialog whose listener receives this activity, and any
                                        // other result code goes to showException.
                                        DialogHelper.getInstance().dismiss();
                                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                                            ToastUtils.show(ProjectContext.instance, "签到成功!");
                                            DialogHelper.getInstance().show(this, "签到成功!", new SignUserSignFinishListener(SignUserSignActivity.this));
                                        } else {
                                            ToastUtils.showException(result);
                                        }
                                    })
                    );
                } else if(addType == 1) {
                    // The private-training charge also sends the course start and end, which are
                    // "" when the course switch is off.
                    ApiClient.getInstance().chargePrivatetrainMember("privatetrainMemberCharge", trainMemberId, IntentTextHelper.concat("", amount),
                            this.startTime, this.endTime, amountRefund != -1 ? IntentTextHelper.concat("", amountRefund) : "", "", "", token -> ApiClient.getInstance().handleResponse(token, result -> {
                                        DialogHelper.getInstance().dismiss();
                                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                                            ToastUtils.show(ProjectContext.instance, "签到成功!");
                                            DialogHelper.getInstance().show(this, "签到成功!", new SignUserSignDoneListener(SignUserSignActivity.this));
                                        } else {
                                            ToastUtils.showException(result);
                                        }
                                    })
                    );
                }
            } else {
                // The prompt names the unit being deducted, using the same card-type branches as
                // the labels.
                if(addType == 0) {
                    if("1".equals(cardType)) {
                        ToastUtils.show(ProjectContext.instance, "请输入扣费金额!");
                    } else if("2".equals(cardType)) {
                        ToastUtils.show(ProjectContext.instance, "请输入扣费次数!");
                    } else if("3".equals(cardType)) {
                        ToastUtils.show(ProjectContext.instance, "请输入扣费天数!");
                    }
                } else if(addType == 1) {
                    ToastUtils.show(ProjectContext.instance, "请输入扣费节数!");
                }
            }
        }
    }
}
