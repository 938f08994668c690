/*
 * Collects the settings of a new team course (mode 0) or private course (mode 1) and posts them
 * through ApiClient.addTrain. Five radio groups write the tag of their checked button into
 * settings, in a slot chosen by the group's own tag. Venue and course come back from two picker
 * screens in onActivityResult, and dates and times come from picker dialogs into TextViews. On
 * submit the handler validates in a fixed order, stops at the first gap with a toast, reads the
 * form back out of the views and sends it; on success it returns RESULT_OK. switchMode toggles the
 * sections and clears venue and course, since both pickers are given the mode.
 */
package com.alnolin.mine.ui.activity.coach;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.dialog.SinglePickerDialog;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.DateTimePicker;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 发布课程Activity
 */
public class CoachCourseAddActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    //tab
    private int mode = 0;

    //section
    private LinearLayout section1;
    private LinearLayout section2;
    private LinearLayout section3;

    private LinearLayout privateSection;
    private RelativeLayout publicSection;
    private RelativeLayout priceLayout;

    private RadioGroup typeGroup;//服务类型
    private RadioGroup multiPersonGroup;//是否支持多人私教
    private RadioGroup rangeGroup;//课程周期
    private RadioGroup openTimeGroup;//预约开始时间
    private RadioGroup settlementGroup;//结算方式
    /**
     * Slot n-1 holds the tag value of the checked button in the group tagged n, and 0 means
     * nothing has been picked. Submit checks slot 0 as service info, 1 as multi-person, 3 as open
     * time and 4 as settlement. It sends slots 0, 3 and 4 minus 1, so tag 1 goes out as 0.
     */
    public int[] settings = new int[5];

    //课程周期
    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;

    /**
     * Flags for Monday through Sunday, 1 checked and 0 not. They are rebuilt from the check boxes
     * on each submit and sent as an array.
     */
    public int[] weekdays = new int[7];
    /**
     * Reset at the start of each submit, so an earlier pass cannot satisfy the weekday check.
     */
    private boolean weekdaySelected = false;


    //选择场地
    private TextView areaText;

    //选择课程
    private TextView courseText;

    private TextView beginDateText,endDateText;

    //开始时间
    private TextView beginTimeText;
    private TextView dayTimeText;

    //结束时间
    private TextView endTimeText;

    private EditText personEdit;

    private EditText moneyEdit;

    private RadioGroup completeGroup;

    private DateTimePicker datePicker;
    /**
     * Both the begin-date and end-date pickers open on this date.
     */
    private String todayDate;

    /**
     * Rows returned by the pickers. Each stays null until picked and becomes null again after
     * switchMode; submit rejects either one while it is null.
     */
    private Map<String,Object> selectedField;
    private Map<String,Object> selectedCourse;

    /**
     * Fifteen whole hours from 8:00 to 22:00, shared by the begin-time and end-time pickers.
     */
    ArrayList<String> beginTimes = new ArrayList<>();
    ArrayList<String> dayOptions = new ArrayList<>();

    @Override
    protected void initData() {
        // Resets the form to team-course mode and clears venue and course; the views must already
        // have been found by initView.
        switchMode(0);

        // Zero-padded, so month 3, day 5 formats as "…-03-05". The picker opens on it, and a
        // course can be set up to a year ahead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        todayDate = dateFormat.format(new Date());
        Calendar lastDay = Calendar.getInstance();
        lastDay.add(Calendar.DAY_OF_YEAR, 365);

        // The picker's range runs from a fixed earliest date to the computed last day. Its own
        // callback only logs and shows the loading indicator; the date fields are filled by the
        // callbacks passed to show.
        datePicker = new DateTimePicker(this, getString(R.string.MineDataActivity_text1),
                time -> {
            Log.d("Debug-D", "选择时间："+time);

            showLoding();

        }, "1949-10-01", dateFormat.format(lastDay.getTime()), true);

        // Dates only, with no time or seconds columns.
        datePicker.setShowTime(false);
        datePicker.setLoop(false);
        datePicker.setShowAnim(false);
        datePicker.setShowSeconds(false);

        beginTimes.add("8:00");
        beginTimes.add("9:00");
        beginTimes.add("10:00");
        beginTimes.add("11:00");
        beginTimes.add("12:00");
        beginTimes.add("13:00");
        beginTimes.add("14:00");
        beginTimes.add("15:00");
        beginTimes.add("16:00");
        beginTimes.add("17:00");
        beginTimes.add("18:00");
        beginTimes.add("19:00");
        beginTimes.add("20:00");
        beginTimes.add("21:00");
        beginTimes.add("22:00");

        // Submit sends 0 when dayTime reads "当日" and 1 for any other text.
        dayOptions.add("当日");
        dayOptions.add("次日");
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        section1 = viewUtils.findView(R.id.ll_01);
        section2 = viewUtils.findView(R.id.ll_02);
        section3 = viewUtils.findView(R.id.ll_03);
        section1.setVisibility(View.VISIBLE);
        section2.setVisibility(View.VISIBLE);
        section3.setVisibility(View.VISIBLE);

        privateSection = viewUtils.findView(R.id.ll_private_01);
        publicSection = viewUtils.findView(R.id.rl_public_01);
        priceLayout = viewUtils.findView(R.id.rl_price);

        typeGroup = viewUtils.findView(R.id.radio_group1);
        multiPersonGroup = viewUtils.findView(R.id.radio_group2);
        rangeGroup = viewUtils.findView(R.id.radio_group3);
        openTimeGroup = viewUtils.findView(R.id.radio_group4);
        settlementGroup = viewUtils.findView(R.id.radio_group5);

        // All five groups share onCheckedChanged, which tells them apart by their tag.
        typeGroup.setOnCheckedChangeListener(this);
        multiPersonGroup.setOnCheckedChangeListener(this);
        rangeGroup.setOnCheckedChangeListener(this);
        openTimeGroup.setOnCheckedChangeListener(this);
        settlementGroup.setOnCheckedChangeListener(this);

        mondayBox = viewUtils.findView(R.id.rb_3_1);
        tuesdayBox = viewUtils.findView(R.id.rb_3_2);
        wednesdayBox = viewUtils.findView(R.id.rb_3_3);
        thursdayBox = viewUtils.findView(R.id.rb_3_4);
        fridayBox = viewUtils.findView(R.id.rb_3_5);
        saturdayBox = viewUtils.findView(R.id.rb_3_6);
        sundayBox = viewUtils.findView(R.id.rb_3_7);

        areaText = viewUtils.findView(R.id.tv_area);
        courseText = viewUtils.findView(R.id.tv_course);

        beginDateText = viewUtils.findView(R.id.tv_begin_date);
        endDateText = viewUtils.findView(R.id.tv_end_date);

        beginTimeText = viewUtils.findView(R.id.begin_time);
        dayTimeText = viewUtils.findView(R.id.day_time);

        endTimeText = viewUtils.findView(R.id.end_time);

        personEdit = viewUtils.findView(R.id.et_person);
        moneyEdit = viewUtils.findView(R.id.et_money);

        completeGroup = viewUtils.findView(R.id.ll_radio);
        // This group switches mode just as the tab labels do in onClick; both paths go through
        // switchMode.
        completeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_rating1){
                    switchMode(0);
                } else if (checkedId == R.id.radio_rating2){
                    switchMode(1);
                }
            }
        });

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back){
            finish();
        } else if (id == R.id.tv_complete_no){
            // Acting only on a real change keeps switchMode from wiping the venue and course
            // already picked for the current mode.
            if (mode==1){
                switchMode(0);
            }
        } else if (id == R.id.tv_complete_yes){
            if (mode==0){
                switchMode(1);
            }
        } else if (id == R.id.tv_area){
            //选择场地
            Intent intent = new Intent(CoachCourseAddActivity.this, CoachCheckAreaActivity.class);
            intent.putExtra("intent_int",mode);
            // The mode is passed to the picker, and its answer comes back in onActivityResult
            // under request code 1015.
            startActivityForResult(intent, 1015);
        } else if (id == R.id.tv_course){
            //选择课程
            Intent intent = new Intent(CoachCourseAddActivity.this, CoachCheckCourseActivity.class);
            intent.putExtra("intent_int",mode);
            // Same pattern as the venue picker, with request code 1016.
            startActivityForResult(intent, 1016);
        } else if (id == R.id.tv_begin_date){
            //开始日期
            Log.e("开始日期", "开始日期");
            // The chosen value is written into the text view unchanged, and submit reads it back
            // from there.
            datePicker.show(todayDate, value -> beginDateText.setText(value));
        } else if (id == R.id.tv_end_date){
            //结束日期
            Log.e("结束日期", "结束日期");
            datePicker.show(todayDate, value -> endDateText.setText(value));
        } else if (id == R.id.begin_time){
            //选择开始时间
            SinglePickerDialog dialog = new SinglePickerDialog(CoachCourseAddActivity.this, "10:00", beginTimes, "选择开始时间", text -> beginTimeText.setText("" + text));
            dialog.show();
        } else if (id == R.id.day_time){
            //当日还是次日
            SinglePickerDialog dialog = new SinglePickerDialog(CoachCourseAddActivity.this, "当日", dayOptions, "选择日期", text -> dayTimeText.setText("" + text));
            dialog.show();
        } else if (id == R.id.end_time){
            //选择结束时间
            SinglePickerDialog dialog = new SinglePickerDialog(CoachCourseAddActivity.this, "18:00", beginTimes, "选择结束时间", text -> endTimeText.setText("" + text));
            dialog.show();
        } else if (id == R.id.submit){
            // All inputs are read from the views at submit time, so the text views are the only
            // record of the chosen dates and times.
            String beginDate = beginDateText.getText().toString();
            String endDate = endDateText.getText().toString();
            String personNum = personEdit.getText().toString();

            String beginTime = beginTimeText.getText().toString();
            String dayTime = dayTimeText.getText().toString();
            String endTime = endTimeText.getText().toString();

            String money = moneyEdit.getText().toString();


            // Checks run in screen order and return after a toast at the first miss: service type,
            // venue, course, dates, multi-person (private only), weekdays, times, open time,
            // settlement and price.
            if (settings[0]==0){
                ToastUtils.show(ProjectContext.instance, "请选择服务信息");
                return;
            }

            if (selectedField==null){
                ToastUtils.show(ProjectContext.instance, "请选择场地");
                return;
            }

            if (selectedCourse==null){
                ToastUtils.show(ProjectContext.instance, "请选择课程");
                return;
            }

            // "请选择" is the placeholder text, so it counts as no date chosen.
            if (TextUtils.isEmpty(beginDate) || "请选择".equals(beginDate)) {
                ToastUtils.show(ProjectContext.instance, "请选择开始日期");
                return;
            } else if (!TextUtils.isEmpty(beginDate) && !"请选择".equals(beginDate)){
                if (TextUtils.isEmpty(endDate) || "请选择".equals(endDate)) {
                    ToastUtils.show(ProjectContext.instance, "请选择结束日期");
                    return;
                }
                // Only private courses ask whether several people may share a session.
                if (mode==1){
                    if (settings[1]==0){
                        ToastUtils.show(ProjectContext.instance, "请选择是否支持多人私教");
                        return;
                    }
                }

                //星期几
                weekdaySelected = false;
                // Each box writes 1 or 0 into its slot, so a box unchecked since the last submit
                // is cleared too.
                if (mondayBox.isChecked()){
                    weekdaySelected = true;
                    weekdays[0] = 1;
                } else {
                    weekdays[0] = 0;
                }

                if (tuesdayBox.isChecked()){
                    weekdays[1] = 1;
                    weekdaySelected = true;
                } else {
                    weekdays[1] = 0;
                }

                if (wednesdayBox.isChecked()){
                    weekdays[2] = 1;
                    weekdaySelected = true;
                } else {
                    weekdays[2] = 0;
                }

                if (thursdayBox.isChecked()){
                    weekdays[3] = 1;
                    weekdaySelected = true;
                } else {
                    weekdays[3] = 0;
                }

                if (fridayBox.isChecked()){
                    weekdays[4] = 1;
                    weekdaySelected = true;
                } else {
                    weekdays[4] = 0;
                }

                if (saturdayBox.isChecked()){
                    weekdays[5] = 1;
                    weekdaySelected = true;
                } else {
                    weekdays[5] = 0;
                }

                if (sundayBox.isChecked()){
                    weekdays[6] = 1;
                    weekdaySelected = true;
                } else {
                    weekdays[6] = 0;
                }

                if (!weekdaySelected){
                    ToastUtils.show(ProjectContext.instance, "请选择课程周期");
                    return;
                }

                if (TextUtils.isEmpty(beginTime) || "开始时间".equals(beginTime)) {
                    ToastUtils.show(ProjectContext.instance, "请选择开始时间");
                    return;
                }

                if (TextUtils.isEmpty(endTime) || "结束时间".equals(endTime)) {
                    ToastUtils.show(ProjectContext.instance, "请选择结束时间");
                    return;
                }

                if (settings[3]==0){
                    ToastUtils.show(ProjectContext.instance, "请选择开放预约时间");
                    return;
                }

                // Settlement tag 1 forces the price to "0", and tag 2 requires a non-zero amount.
                if (settings[4]==0){
                    ToastUtils.show(ProjectContext.instance, "请选择结算方式");
                    return;
                } else if (settings[4]==1){
                    money = "0";
                } else if (settings[4]==2){
                    // Text that is not a number counts as no price entered.
                    if (TextUtils.isEmpty(money) || StringUtils.toFloat(money)==0) {
                        ToastUtils.show(ProjectContext.instance, "请输入收费价格");
                        return;
                    }
                }

                // The type id is read from a different key for each mode, matching the course row
                // the picker returned for that mode.
                String trainTypeId = mode==0 ?
                        JsonMapUtils.getString(selectedCourse,"teamtrain_type_id") :
                        JsonMapUtils.getString(selectedCourse,"privatetrain_type_id");

                String fieldId = JsonMapUtils.getString(selectedField,"club_field_id");

                // An empty person field sends 0.
                int maxCount = TextUtils.isEmpty(personNum) ? 0 : Integer.parseInt(personNum);
                //价格乘以100后提交
                int price = TextUtils.isEmpty(money) ? 0 : Math.round(Float.parseFloat(money)*100);

                // The price goes out in hundredths: "12.5" becomes Math.round(1250.0) = 1250, and
                // the forced "0" becomes 0.
                ApiClient.getInstance().addTrain("addTrain",
                        mode,
                        settings[0]-1,
                        fieldId,
                        trainTypeId,
                        maxCount,
                        beginDate,
                        endDate,
                        beginTime,
                        endTime,
                        "当日".equals(dayTime) ? 0 : 1,
                        settings[3]-1,
                        weekdays,//mon tue wed thu fri sat sun
                        settings[4]-1,
                        1,
                        price,
                        resultSet -> ApiClient.getInstance().handleResponse(resultSet, code -> {
                    // The progress dialog is dismissed on every reply, success or not, before the
                    // result code is checked.
                    DialogHelper.getInstance().dismiss();

                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.show(ProjectContext.instance, "添加成功!");
                        // RESULT_OK tells the opening screen that a course was added.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode+" | "+resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result code equal to the request code is accepted, so any other result leaves the
        // earlier choice and its label untouched.
        if (requestCode == 1015 && resultCode == 1015){
            // The returned row is kept whole: submit later reads club_field_id from it, and
            // field_name becomes the label.
            selectedField = (Map<String,Object>) data.getSerializableExtra("data");
            Log.e("onActivityResult", new StringBuilder("").append(JsonMapUtils.getString(selectedField, "field_name")).append("|").append(JsonMapUtils.getString(selectedField, "club_field_id")).toString());
            areaText.setText(JsonMapUtils.getString(selectedField, "field_name"));
        }

        if (requestCode == 1016 && resultCode == 1016){
            selectedCourse = (Map<String,Object>) data.getSerializableExtra("data");
            Log.e("onActivityResult", new StringBuilder("").append(JsonMapUtils.getString(selectedCourse, "train_name")).toString());
            courseText.setText(JsonMapUtils.getString(selectedCourse, "train_name"));
            // Picking a course prefills the person limit from its train_allowperson, which the
            // user can still edit before submitting.
            personEdit.setText(JsonMapUtils.getString(selectedCourse, "train_allowperson"));
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_course_add;
    }

    @Override
    protected void setContentViewAfter() {
        //透明状态栏实现
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.flags |= flag;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //分组的tag是settings中从1开始的序号
        int index = Integer.parseInt(String.valueOf(group.getTag()));

        // rb_5_1 hides the price row and rb_5_2 shows it; other buttons leave it as it is.
        if (checkedId == R.id.rb_5_1){
            priceLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_5_2){
            priceLayout.setVisibility(View.VISIBLE);
        }

        RadioButton radioButton = viewUtils.findView(checkedId);
        Log.e("onCheckedChanged", "checkedId:" + checkedId + "  |type:" + index + "  |tag:" + String.valueOf(radioButton.getTag()));

        // The button's own tag is the value stored: a button tagged "2" in the group tagged "5"
        // sets settings[4] to 2.
        settings[index-1] = Integer.parseInt(String.valueOf(radioButton.getTag()));
    }


    /**
     * 切换处理
     */
    public void switchMode(int type){
        // Mode 0 shows the team section and hides the private one; any other value does the
        // reverse.
        if (type==0){
            viewUtils.setTextColor(R.id.tv_complete_no, Color.parseColor("#000000"));
            viewUtils.setTextColor(R.id.tv_complete_yes, Color.parseColor("#aaaaaa"));

            viewUtils.setBackgroundColor(R.id.view_no, Color.parseColor("#F5DB86"));
            viewUtils.setBackgroundColor(R.id.view_yes, Color.parseColor("#ffffff"));

            privateSection.setVisibility(View.GONE);
            publicSection.setVisibility(View.VISIBLE);
        } else {
            viewUtils.setTextColor(R.id.tv_complete_no, Color.parseColor("#aaaaaa"));
            viewUtils.setTextColor(R.id.tv_complete_yes, Color.parseColor("#000000"));

            viewUtils.setBackgroundColor(R.id.view_no, Color.parseColor("#ffffff"));
            viewUtils.setBackgroundColor(R.id.view_yes, Color.parseColor("#F5DB86"));

            privateSection.setVisibility(View.VISIBLE);
            publicSection.setVisibility(View.GONE);
        }

        // Cleared because the pickers were given the previous mode, and the labels go back to the
        // placeholder text.
        selectedCourse = null;
        selectedField = null;

        courseText.setText("请选择");
        areaText.setText("请选择");

        // Set last. onClick reads mode to skip re-selecting the tab already shown, and the pickers
        // receive it.
        mode = type;
    }

}
