/*
 * Edits one of two reminder windows, chosen by the boolean extra, using the settings map passed as
 * "intent_bean". initData reads the on/off flag and the start and end timestamps from either the
 * sedentary_* or the disturb_* keys. When a key is empty it falls back to the current time and
 * sets isDefaultTime. Picked times come back through onDateSet, which stores them and shows the
 * save text on the nav bar. Both the save text and the switch image call uploadSettings, which
 * posts to the server. On success it writes the hour and minute to the band through MessageSink
 * and broadcasts the response. isTogglingRemind tells the response handler whether a failure
 * should flip the switch back.
 */
package com.alnolin.train.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;

public class WearFitTimeChangeActivity extends WearFitBaseActivity implements OnDateSetListener {

    protected CommonNavBar navBar;
    /**
     * Replaced in initData by the intent extra, and read only through JsonMapUtils.getString.
     */
    private HashMap<String, Object> settings = new HashMap<>();
    /**
     * isSedentaryMode picks both the key family and which band call runs after a successful
     * upload. isRemindEnabled is the switch state that the timeIv image mirrors.
     */
    private boolean isSedentaryMode, isRemindEnabled;
    /**
     * Two-digit strings, used only to build the "HH:mm" labels.
     */
    private String startHour, startMinute, endHour, endMinute;
    /**
     * Full epoch timestamps. The save check compares them whole, so the date part counts as well
     * as the hour and minute.
     */
    private long startTimeMillis, endTimeMillis;
    private TimePickerDialog timePickerDialog;
    /**
     * isDefaultTime is set when a time was missing at load or after any new pick, and no shown
     * code clears it. While it is set, a switch tap only changes the image locally. isPickingStart
     * tells onDateSet which time the picked value replaces.
     */
    private boolean isDefaultTime, isPickingStart;
    /**
     * True only for uploads started by the switch, so a failed save-button upload leaves the
     * switch as it is.
     */
    private boolean isTogglingRemind;

    @Override
    protected void initData() {
        settings = (HashMap) getIntent().getSerializableExtra("intent_bean");
        // Defaults to true when the extra is absent, so the sedentary keys are read.
        isSedentaryMode = getIntent().getBooleanExtra("intent_boolean", true);
        if (isSedentaryMode) {
            // Only the exact string "1" turns the switch on. Any other value, or a missing key,
            // leaves it off.
            isRemindEnabled = "1".equals(JsonMapUtils.getString(settings, "remind_sedentary"));
            if (!TextUtils.isEmpty(JsonMapUtils.getString(settings, "sedentary_begintime"))) {
                // A stored value whose time part is 22:05:00 gives startHour "22", startMinute
                // "05" and the label "22:05".
                startTimeMillis = DateUtils.parseDate(JsonMapUtils.getString(settings, "sedentary_begintime"), "yyyy-MM-dd HH:mm:ss");
                startHour = DateUtils.formatTimestamp(startTimeMillis, "HH");
                startMinute = DateUtils.formatTimestamp(startTimeMillis, "mm");
                viewUtils.setText(R.id.startTv, startHour + ":" + startMinute);
            } else {
                // The label is left unchanged and the picker opens at the current time.
                startTimeMillis = System.currentTimeMillis();
                isDefaultTime = true;
            }
            if (!TextUtils.isEmpty(JsonMapUtils.getString(settings, "sedentary_endtime"))) {
                endTimeMillis = DateUtils.parseDate(JsonMapUtils.getString(settings, "sedentary_endtime"), "yyyy-MM-dd HH:mm:ss");
                endHour = DateUtils.formatTimestamp(endTimeMillis, "HH");
                endMinute = DateUtils.formatTimestamp(endTimeMillis, "mm");
                viewUtils.setText(R.id.endTv, endHour + ":" + endMinute);
            } else {
                endTimeMillis = System.currentTimeMillis();
                isDefaultTime = true;
            }
        } else {
            // The disturb window reads its on/off state from disturb_mode rather than from a
            // remind_* key.
            isRemindEnabled = "1".equals(JsonMapUtils.getString(settings, "disturb_mode"));
            if (!TextUtils.isEmpty(JsonMapUtils.getString(settings, "disturb_begintime"))) {
                startTimeMillis = DateUtils.parseDate(JsonMapUtils.getString(settings, "disturb_begintime"), "yyyy-MM-dd HH:mm:ss");
                startHour = DateUtils.formatTimestamp(startTimeMillis, "HH");
                startMinute = DateUtils.formatTimestamp(startTimeMillis, "mm");
                viewUtils.setText(R.id.startTv, startHour + ":" + startMinute);
            } else {
                startTimeMillis = System.currentTimeMillis();
                isDefaultTime = true;
            }
            if (!TextUtils.isEmpty(JsonMapUtils.getString(settings, "disturb_endtime"))) {
                endTimeMillis = DateUtils.parseDate(JsonMapUtils.getString(settings, "disturb_endtime"), "yyyy-MM-dd HH:mm:ss");
                endHour = DateUtils.formatTimestamp(endTimeMillis, "HH");
                endMinute = DateUtils.formatTimestamp(endTimeMillis, "mm");
                viewUtils.setText(R.id.endTv, endHour + ":" + endMinute);
            } else {
                endTimeMillis = System.currentTimeMillis();
                isDefaultTime = true;
            }
        }
        // The right text starts out empty. onDateSet changes it to "保存" once a time differs from
        // the loaded one.
        navBar.setupRightTextTitle("", isSedentaryMode ? "久坐提醒" : "勿扰提醒");
        viewUtils.setText(R.id.hintTv, isSedentaryMode ? "久坐提醒" : "勿扰提醒");
        viewUtils.setImageResource(R.id.timeIv, isRemindEnabled ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                // Equal timestamps are rejected too. Because the full timestamps are compared, a
                // later clock time on an earlier date still fails.
                if (endTimeMillis <= startTimeMillis) {
                    ToastUtils.show(ProjectContext.instance, "结束时间需大于开始时间");
                } else {
                    // Cleared so that a failed save does not flip the switch back.
                    isTogglingRemind = false;
                    uploadSettings(isRemindEnabled ? "1" : "0");
                }
            } else if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_time_change;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.startTv) {
            // Opens the picker at the current start value. onDateSet reads isPickingStart to route
            // the picked time.
            showTimePicker(Type.HOURS_MINS, "请选择开始时间", startTimeMillis);
            isPickingStart = true;
        } else if (id == R.id.endTv) {
            showTimePicker(Type.HOURS_MINS, "请选择结束时间", endTimeMillis);
            isPickingStart = false;
        } else if (id == R.id.timeIv) {
            // The flip shows immediately. If the upload later fails, the response handler reverts
            // both the flag and the image.
            isRemindEnabled = !isRemindEnabled;
            viewUtils.setImageResource(R.id.timeIv, isRemindEnabled ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
            // With a default or newly picked time, nothing is uploaded here; the change goes out
            // only with the next save.
            if (!isDefaultTime) {
                isTogglingRemind = true;
                uploadSettings(isRemindEnabled ? "1" : "0");
            }
        }
    }

    private void showTimePicker(Type type, String title, long time) {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        builder.setType(type);
        builder.setCallBack(this);
        builder.setTitleStringId(title);
        // Seeds the wheels with the stored timestamp, so they open at the current value.
        builder.setCurrentMillseconds(time);
        builder.setThemeColor(getResources().getColor(R.color.blue));
        builder.setWheelItemTextSize(18);
        timePickerDialog = builder.build();
        timePickerDialog.show(getSupportFragmentManager(), "abc");
    }

    @Override // TimePickerDialog Listener
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        if (isPickingStart) {
            // The hour and minute strings are refreshed even when the pick matches the stored
            // value. The timestamp, label and save text change only when the value differs.
            startHour = DateUtils.formatTimestamp(millseconds, "HH");
            startMinute = DateUtils.formatTimestamp(millseconds, "mm");
            Log.i("Debug-I", "startTime1" + millseconds);
            if (startTimeMillis != millseconds) {
                // The whole timestamp is replaced, so the date part now comes from the picker's
                // value.
                startTimeMillis = millseconds;
                navBar.setupRightTextTitle("保存", isSedentaryMode ? "久坐提醒" : "勿扰提醒");
                viewUtils.setText(R.id.startTv, startHour + ":" + startMinute);
                // From here on, switch taps stop uploading until the user presses save.
                isDefaultTime = true;
            }
        } else {
            endHour = DateUtils.formatTimestamp(millseconds, "HH");
            endMinute = DateUtils.formatTimestamp(millseconds, "mm");
            if (endTimeMillis != millseconds) {
                // Mirrors the start branch for the end time.
                endTimeMillis = millseconds;
                navBar.setupRightTextTitle("保存", isSedentaryMode ? "久坐提醒" : "勿扰提醒");
                viewUtils.setText(R.id.endTv, endHour + ":" + endMinute);
                isDefaultTime = true;
            }
            Log.i("Debug-I", "endTime" + millseconds);
        }
    }

    /**
     * Task messages are ignored on this screen.
     */
    @Override
    public void onTaskMessage(ResponseData message) {
    }

    /**
     * Raw band data is ignored on this screen.
     */
    @Override
    public void onDataAvailable(byte[] bytes) {
    }

    /**
     * 上传久坐提醒或勿扰提醒设置，成功后同步到手环
     */
    public void uploadSettings(String isRemindEnabled) {
        // Without a connected band it returns before any loading indicator shows. A switch flip
        // made in onClick stays flipped and is not sent.
        if (!MessageSink.isConnected) {
            return;
        }
        // Closed in both the success branch and the failure branch of the response handler.
        showLoding();
        // The parameter shadows the field. The server gets the "1" or "0" string, while the band
        // calls below read this.isRemindEnabled, which the callers derived it from. Both times are
        // sent as full "yyyy-MM-dd HH:mm:ss" strings.
        ApiClient.getInstance().modifyRemindSetting("updata_wearfit_setting", MessageSink.getInstance().getDeviceId(), isSedentaryMode,
                isRemindEnabled, DateUtils.formatTimestamp(startTimeMillis, "yyyy-MM-dd HH:mm:ss"),
                "" + DateUtils.formatTimestamp(endTimeMillis, "yyyy-MM-dd HH:mm:ss"),
                responseData -> ApiClient.getInstance().handleResponse(responseData, code -> {
                    // With the switch on and a window of 22:10 to 23:30, the sedentary branch
                    // calls setRemindTime(1, 22, 10, 23, 30, 45).
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        closeLoding();
                        ToastUtils.show(ProjectContext.instance, "设置成功");
                        // The band gets the hour and minute of the times sent to the server; only
                        // the sedentary call takes the trailing 45.
                        if (isSedentaryMode)
                            MessageSink.getInstance().getSettings().setRemindTime(this.isRemindEnabled ? 1 : 0, StringUtils.toInt(DateUtils.formatTimestamp(startTimeMillis, "HH")),
                                    StringUtils.toInt(DateUtils.formatTimestamp(startTimeMillis, "mm")), StringUtils.toInt(DateUtils.formatTimestamp(endTimeMillis, "HH")), StringUtils.toInt(DateUtils.formatTimestamp(endTimeMillis, "mm")), 45);
                        else
                            MessageSink.getInstance().getSettings().setDisturbTime(this.isRemindEnabled ? 1 : 0, StringUtils.toInt(DateUtils.formatTimestamp(startTimeMillis, "HH")),
                                    StringUtils.toInt(DateUtils.formatTimestamp(startTimeMillis, "mm")), StringUtils.toInt(DateUtils.formatTimestamp(endTimeMillis, "HH")), StringUtils.toInt(DateUtils.formatTimestamp(endTimeMillis, "mm")));
                        // Runs only after the band has been updated.
                        BaseContext.instance.broadcast(responseData);
                    } else {
                        // On a failed switch upload the switch state and its image are flipped back.
                        if (isTogglingRemind) {
                            this.isRemindEnabled = !this.isRemindEnabled;
                            viewUtils.setImageResource(R.id.timeIv, this.isRemindEnabled ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
                        }
                        closeLoding();
                        // Closes the loading indicator first, then shows the failure code.
                        ToastUtils.showException(code);
                    }
                }));
    }
}
