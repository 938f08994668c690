/*
 * Shows the wearable's settings: battery level, two switches stored on the server per device
 * address, a data-clear action, and links to reminders and updates. initData loads the switch
 * values, where "1" means on. A tap sends the opposite value, and only after the server accepts it
 * does the screen flip its flag, redraw and push the value to the device. Most actions do nothing
 * while no device is connected.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.train.R;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;

public class WearFitSettingActivity extends WearFitBaseActivity {
    /**
     * Local copies of the server values, flipped only after a successful update.
     */
    private boolean handOnScreenOn;
    private boolean lostReminderOn;
    /**
     * Forwarded to the reminder screen; replaced on updata_wearfit_setting messages.
     */
    private HashMap<String, Object> settings = new HashMap<>();

    @Override
    public void onTaskMessage(ResponseData data) {
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(data.getTaskId())) {
            closeLoding();
        } else if ("updata_wearfit_setting".equals(data.getTaskId())) {
            settings = data.getResultMap();
        }
    }

    @Override
    protected void initData() {
        // Battery and server settings are read only while a device is connected.
        if (MessageSink.isConnected)
            viewUtils.setText(R.id.batteryTv, MessageSink.getInstance().getBattery() + "%");
        if (MessageSink.isConnected) {
            showLoding();
            ApiClient.getInstance().fetchSportRingSetting("getSetting", MessageSink.getInstance().getAddress(), response -> ApiClient.getInstance().handleResponse(response, state -> {
                if (state == ResultCode.SUCCESS) {
                    closeLoding();
                    settings = response.getResultMap();
                    // Any value other than "1", including a missing key, counts as off.
                    lostReminderOn = "1".equals(JsonMapUtils.getString(settings, "remind_lost"));
                    handOnScreenOn = "1".equals(JsonMapUtils.getString(settings, "handon_screen"));
                    viewUtils.setImageResource(R.id.brightIv, handOnScreenOn ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
                    viewUtils.setImageResource(R.id.measureIv, lostReminderOn ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
                } else {
                    // On failure both flags stay false and the icons keep their layout defaults.
                    closeLoding();
                }
            }));
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onDataAvailable(byte[] bytes) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remindLayout) {
            //智能提醒
            if (!MessageSink.isConnected) {
                return;
            }
            // Opens only when connected, passing the latest settings map.
            startActivity(new Intent(this, WearFitRemindActivity.class).putExtra("intent_bean", settings));
        } else if (v.getId() == R.id.brightIv) {
            // Sends the opposite of the current flag; the flag itself changes only in
            // updateSetting's success callback.
            updateSetting("handon_screen", handOnScreenOn ? "0" : "1");
        } else if (v.getId() == R.id.measureIv) {
            updateSetting("remind_lost", lostReminderOn ? "0" : "1");
        } else if (v.getId() == R.id.updataLayout) {
            if (!MessageSink.isConnected) {
                return;
            }
            //手环更新
            startActivity(new Intent(this, WearFitUpdataActivity.class));
        } else if (v.getId() == R.id.backIv) {
            finish();
        } else if (v.getId() == R.id.clearLayout) {
            // RIGHT is the clear button; data is wiped on the device only if it is still connected
            // when confirmed.
            DialogHelper.getInstance().showConfirm(this, "确定清除手环数据？", "取消", "清除", result -> {
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    if (MessageSink.isConnected)
                        MessageSink.getInstance().getDevice().clearData();
                }
            });
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_setting;
    }

    /**
     * Sends one switch value to the server for the connected device's address; with no device
     * connected it returns before showing loading.
     */
    public void updateSetting(String name, String value) {
        if(!MessageSink.isConnected){
            return;
        }
        showLoding();
        ApiClient.getInstance().modifySportRingSetting("getSetting", MessageSink.getInstance().getAddress(), name, value, response -> ApiClient.getInstance().handleResponse(response, state -> {
            if (state == ResultCode.SUCCESS) {
                closeLoding();
                // Any name other than handon_screen is handled as remind_lost. Connection is
                // checked again because it may drop during the request; then the server keeps the
                // new value while flag and icon stay unchanged.
                if ("handon_screen".equals(name)) {
                    if(MessageSink.isConnected){
                        handOnScreenOn = !handOnScreenOn;
                        viewUtils.setImageResource(R.id.brightIv, handOnScreenOn ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
                        // The device receives 1 for on and 0 for off.
                        MessageSink.getInstance().getDevice().setHandOnScreen(handOnScreenOn ? 1 : 0);
                    }
                } else {
                    if(MessageSink.isConnected){
                        lostReminderOn = !lostReminderOn;
                        viewUtils.setImageResource(R.id.measureIv, lostReminderOn ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
                        MessageSink.getInstance().getDevice().setRemindLost(lostReminderOn ? 1 : 0);
                    }
                }
            }else {
                closeLoding();
            }
        }));
    }

}
