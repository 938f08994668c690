/*
 * Edits one alarm in a wearable's alarm list, taking the alarm, the full list and its index from
 * launch extras; no alarm means a new one at 07:00, repeating once. Hour and minute pickers and
 * the period options write into currentAlarm, and a custom period comes back from
 * WearFitClockCustomActivity through onActivityResult. Saving puts the alarm into the list, sends
 * the whole list as JSON to the server, and only after success pushes that single alarm to the
 * device and broadcasts the response. initData uses pickers found in initView, so initView must
 * run first.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.DatePickerView;
import com.alnolin.train.R;
import com.alnolin.train.route.TimeConfig;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearFitClockChangeActivity extends WearFitBaseActivity {

    protected CommonNavBar navBar;


    /**
     * The alarm passed in, or null for a new one; on a failed save it is put back at alarmIndex.
     */
    private TimeConfig alarm;
    /**
     * When editing, this is the same object as alarm, not a copy, so picker and period changes
     * write straight into it.
     */
    private TimeConfig currentAlarm;
    private ArrayList<TimeConfig> alarmList;
    private List<String> hourOptions = new ArrayList<>();
    private List<String> minuteOptions = new ArrayList<>();

    private DatePickerView hourPicker;
    private DatePickerView minutePicker;


    /**
     * Position of the edited alarm in alarmList; for a new alarm it becomes the last index after
     * the first save.
     */
    private int alarmIndex;
    private boolean isNewAlarm;

    // 128: once, 127: every day, 31: work days, anything else: custom
    public void showPeriodSelection(int selectedPeriod) {
        // Exactly one check mark is visible: 128, 127 and 31 each light their own, and every other
        // value, including 0, lights the custom one.
        viewUtils.setVisible(R.id.oneIv, selectedPeriod == 128);
        viewUtils.setVisible(R.id.daysIv, selectedPeriod == 127);
        viewUtils.setVisible(R.id.workIv, selectedPeriod == 31);
        if (selectedPeriod == 128||selectedPeriod == 127||selectedPeriod == 31) {
            viewUtils.setVisible(R.id.customIv, false);
        } else {
            viewUtils.setVisible(R.id.customIv, true);
        }
    }


    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_clock_change;
    }

    @Override
    protected void initData() {
        alarm = (TimeConfig) getIntent().getSerializableExtra("intent_bean");
        alarmList = (ArrayList<TimeConfig>) getIntent().getSerializableExtra("intent_string");
        alarmIndex = getIntent().getIntExtra("intent_int", 0);
        isNewAlarm = alarm == null;
        if (!isNewAlarm) {
            currentAlarm = alarm;
        } else {
            currentAlarm = new TimeConfig();
            currentAlarm.setPeriod(128);
            currentAlarm.setHour("07");
            currentAlarm.setMinute("00");
            // A new alarm takes the next slot number, e.g. a list of 3 gives inode 3.
            currentAlarm.setInode(alarmList.size());
        }

        // One pass fills both lists: 24 hours "00" to "23" and 60 minutes "00" to "59", padded to
        // two digits below 10.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                hourOptions.add("0" + i);
                minuteOptions.add("0" + i);
            } else {
                if (i < 24) {
                    hourOptions.add("" + i);
                }
                minuteOptions.add("" + i);
            }
        }

        // The pickers are looked up in initView, so they are null if this runs first.
        hourPicker.setData(hourOptions);
        minutePicker.setData(minuteOptions);
        // The list index equals the value, since options start at "00". Hour 0 opens the picker at
        // 00.
        if (StringUtils.toInt(currentAlarm.getHour()) == 0) {
            hourPicker.setSelected(0);
        } else {
            // "07" parses to 7, and index 7 holds "07".
            hourPicker.setSelected(StringUtils.toInt(currentAlarm.getHour()));
        }
        if (StringUtils.toInt(currentAlarm.getMinute()) == 0) {
            minutePicker.setSelected(0);
        } else {
            minutePicker.setSelected(StringUtils.toInt(currentAlarm.getMinute()));
        }
        hourPicker.setOnSelectListener(text -> {
                    // The picked text is stored as is, so hour and minute stay zero-padded
                    // strings.
                    currentAlarm.setHour(text);
                }
        );
        minutePicker.setOnSelectListener(text -> {
                    currentAlarm.setMinute(text);
                }
        );
        showPeriodSelection(currentAlarm.getPeriod());
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);

        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                // Saving always switches the alarm on.
                currentAlarm.setIsOpen(1);
                if (!isNewAlarm) {
                    alarmList.set(alarmIndex, currentAlarm);
                } else {
                    alarmList.add(currentAlarm);
                    alarmIndex = alarmList.size() - 1;
                    // Cleared so a second save, for example after a failed upload, replaces this
                    // entry instead of appending it again.
                    isNewAlarm = false;
                }
                Log.i("Debug-I", new StringBuilder(" json: ").append(toJsonArray(alarmList).toString()).toString());

                // The whole list is sent, not only the edited alarm.
                String json = toJsonArray(alarmList).toString();

                // Server and device are only contacted while MessageSink reports a connection;
                // otherwise the screen stays open with the list already changed in memory.
                if (MessageSink.isConnected) {
                    showLoding();
                    ApiClient.getInstance().modifySportRingSetting("updata_wearfit_setting", MessageSink.getInstance().getMacAddress(),
                            "alarm_clock", json, response -> {
                                ApiClient.getInstance().handleResponse(response, callResult -> {
                                    if (callResult == NetCacheConfig.ResultCode.SUCCESS) {
                                        closeLoding();
                                        // The device then receives just this alarm: its slot, open
                                        // flag, hour and minute as ints, and period.
                                        MessageSink.getInstance().getCommandManager().setAlarmClock(
                                                currentAlarm.getInode(),
                                                currentAlarm.getIsOpen(),
                                                StringUtils.toInt(currentAlarm.hour),
                                                StringUtils.toInt(currentAlarm.minute),
                                                currentAlarm.period
                                        );

                                        BaseContext.instance.broadcast(response);
                                        finish();

                                    } else {
                                        closeLoding();
                                        ToastUtils.showException(callResult);
                                        // Puts the original object back when editing; a new alarm
                                        // stays appended.
                                        if (alarm != null) {
                                            alarmList.set(alarmIndex, alarm);
                                        }
                                    }
                                });
                            });
                }
            } else if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });
        navBar.setupRightTextTitle("保存", "闹钟设置");

        hourPicker = (DatePickerView) viewUtils.findView(R.id.hourPv);
        minutePicker = (DatePickerView) viewUtils.findView(R.id.minutePv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            // Request code 200 matches the launches in onClick; a result without the extra falls
            // back to 127.
            int selectPeriod = data.getIntExtra("intent_int", 127);
            Log.i("Debug-I", "custom  : " + selectPeriod);
            currentAlarm.setPeriod(selectPeriod);
            showPeriodSelection(currentAlarm.getPeriod());
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.oneLayout) {
            currentAlarm.setPeriod(128);
            showPeriodSelection(currentAlarm.getPeriod());
        } else if (id == R.id.daysLayout) {
            currentAlarm.setPeriod(127);
            showPeriodSelection(currentAlarm.getPeriod());
        } else if (id == R.id.workLayout) {
            currentAlarm.setPeriod(31);
            showPeriodSelection(currentAlarm.getPeriod());
        } else {
            // Every other clicked view opens the custom day picker. For a one-time alarm no period
            // is passed, so that screen reads 0 and starts with no day checked; otherwise the
            // current period pre-checks its days.
            if (currentAlarm.getPeriod() == 128) {
                startActivityForResult(new Intent(WearFitClockChangeActivity.this,
                        WearFitClockCustomActivity.class), 200);
            } else {
                startActivityForResult(new Intent(WearFitClockChangeActivity.this,
                        WearFitClockCustomActivity.class).putExtra("intent_int", currentAlarm.getPeriod()), 200);
            }
        }
    }

    /**
     * Each alarm becomes an object with hour, minute, period, isOpen and inode. If put throws, the
     * object keeps the keys set so far and is still added.
     */
    public JSONArray toJsonArray(List<TimeConfig> list) {
        JSONArray jsonArray = new JSONArray();
        for (TimeConfig model : list) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hour", model.getHour());
                jsonObject.put("minute", model.getMinute());
                jsonObject.put("period", model.getPeriod());
                jsonObject.put("isOpen", model.getIsOpen());
                jsonObject.put("inode", model.getInode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public void onTaskMessage(ResponseData message) {

    }

    @Override
    public void onDataAvailable(byte[] data) {

    }
}
