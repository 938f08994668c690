/*
 * Shows the band's alarms from the "alarm_clock" entry of the settings map passed as
 * "intent_bean", listed through an AlarmAdapter. initData uses navBar and adapter, both created in
 * initView, so initView has to run first. The nav bar's add text opens WearFitClockChangeActivity
 * with the current alarm list. That add text is hidden once eight or more alarms are loaded.
 * onTaskMessage closes the screen on a GATT-disconnect task and reloads the list from an
 * "updata_wearfit_setting" result.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.adapter.AlarmAdapter;
import com.alnolin.train.route.TimeConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WearFitaClockActivity extends WearFitBaseActivity {

    protected CommonNavBar navBar;
    private ListView alarmListView;
    /**
     * Replaced by the intent extra, by the adapter's callback and by each settings-update result.
     */
    private HashMap<String, Object> settings = new HashMap<>();
    private AlarmAdapter adapter;
    private ArrayList<TimeConfig> alarmList = new ArrayList<>();

    @Override
    protected void initData() {
        settings = (HashMap) getIntent().getSerializableExtra("intent_bean");
        navBar.setupRightTextTitle("添加", "闹钟提醒");
        // An empty or missing "alarm_clock" leaves the list empty and the add text visible.
        if (!TextUtils.isEmpty(JsonMapUtils.getString(settings, "alarm_clock"))) {
            alarmList = JsonMapUtils.getObjectList(settings, "alarm_clock", TimeConfig.class);
            if (alarmList.size() > 0)
                adapter.addAll(alarmList);
            // Eight is the cap. At or above it, the add text is hidden so no further alarm can be
            // started from here.
            if (alarmList.size() >= 8)
                navBar.getViewHolder().setVisible(R.id.NavBar_RightText, false);
        }
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                // Passes the whole current list as a serializable extra.
                startActivity(new Intent(this, WearFitClockChangeActivity.class).putExtra("intent_string", alarmList));
            } else if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });
        alarmListView = (ListView) viewUtils.findView(R.id.listView);
        // The adapter hands back a settings map, which replaces this screen's copy.
        adapter = new AlarmAdapter(this, settings -> this.settings = settings);
        alarmListView.setAdapter(adapter);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_clock;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onTaskMessage(ResponseData message) {
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(message.getTaskId())) { // 蓝牙断开连接，结束当前页面
            finish();
        } else if ("updata_wearfit_setting".equals(message.getTaskId())) {
            // The assignment inside the test replaces settings with the result map even when that
            // map has no alarms.
            if (!TextUtils.isEmpty(JsonMapUtils.getString(settings = message.getResultMap(), "alarm_clock"))) {
                alarmList = JsonMapUtils.getObjectList(settings, "alarm_clock", TimeConfig.class);
                // Cleared before refilling, so each update shows exactly the returned list rather
                // than appending to it.
                adapter.clear();
                if (alarmList.size() > 0)
                    adapter.addAll(alarmList);
                if (alarmList.size() >= 8)
                    navBar.getViewHolder().setVisible(R.id.NavBar_RightText, false);
            }
        }
    }

    @Override
    public void onDataAvailable(byte[] bytes) {
    }
}
