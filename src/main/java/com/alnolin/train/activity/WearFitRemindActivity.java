/*
 * Shows the wearable's reminder switches and opens the alarm and timed-reminder screens. Each
 * switch's state lives in ProjectContext.helper under a WearFit_ key and is read back through
 * DensityUtil, so every icon is redrawn from the stored value, not from the click. Turning a
 * switch on is gated: call and message reminders need runtime permissions, and the other three
 * need the device capability to report support. The settings map comes from the setting screen, is
 * replaced by update task messages, and is forwarded to the alarm and time-change screens.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;

import java.util.HashMap;

public class WearFitRemindActivity extends WearFitBaseActivity {
    protected CommonNavBar navBar;
    /**
     * Replaced in initData from the intent and on updata_wearfit_setting messages; forwarded
     * unchanged to sub-screens.
     */
    private HashMap<String, Object> settings = new HashMap<>();

    @Override
    public void onTaskMessage(ResponseData data) {
        // A disconnect only closes the loading dialog; switch states are not touched.
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(data.getTaskId())) {
            closeLoding();
        } else if ("updata_wearfit_setting".equals(data.getTaskId())) {
            settings = data.getResultMap();
        }
    }

    /**
     * This screen ignores device data.
     */
    @Override
    public void onDataAvailable(byte[] bytes) {

    }

    @Override
    protected void initData() {
        // Overwrites the empty starting map with the map the setting screen passed.
        settings = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        // Each icon reflects the stored switch: the _y drawable for on, _n for off.
        viewUtils.setImageResource(R.id.callIv, DensityUtil.isCallOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        viewUtils.setImageResource(R.id.messageIv, DensityUtil.isMessageOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        viewUtils.setImageResource(R.id.wechatIv, DensityUtil.isWechatOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        viewUtils.setImageResource(R.id.qqIv, DensityUtil.isQqOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        viewUtils.setImageResource(R.id.jwIv, DensityUtil.isJwOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("智能提醒");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.callIv) {
            // Switching off needs no check; switching on writes true only when isPermissionGranted
            // reports CALL_PHONE granted under request code 1000.
            if (DensityUtil.isCallOn()) {
                ProjectContext.helper.putBoolean("WearFit_Call", false);
            } else {
                if (isPermissionGranted(1000, "android.permission.CALL_PHONE")) {
                    ProjectContext.helper.putBoolean("WearFit_Call", true);
                }
            }
            // Redraws from the stored value, so a denied permission leaves the icon off.
            viewUtils.setImageResource(R.id.callIv, DensityUtil.isCallOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        } else if (v.getId() == R.id.messageIv) {
            //短信提醒
            if (DensityUtil.isMessageOn()) {
                ProjectContext.helper.putBoolean("WearFit_Message", false);
            } else {
                // Both SMS permissions are checked together under request code 100; either missing
                // keeps the switch off.
                if (isPermissionGranted(100, "android.permission.RECEIVE_SMS", "android.permission.READ_SMS")) {
                    ProjectContext.helper.putBoolean("WearFit_Message", true);
                }
            }
            viewUtils.setImageResource(R.id.messageIv, DensityUtil.isMessageOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        } else if (v.getId() == R.id.wechatIv) {
            //微信提醒开关
            if (DensityUtil.isWechatOn()) {
                ProjectContext.helper.putBoolean("WearFit_wechat", false);
            } else {
                // Without reported support the click returns before redrawing, so the icon stays
                // unchanged.
                if (MessageSink.getInstance().getCapability().isSupported())
                    ProjectContext.helper.putBoolean("WearFit_wechat", true);
                else {
                    return;
                }
            }
            viewUtils.setImageResource(R.id.wechatIv, DensityUtil.isWechatOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        } else if (v.getId() == R.id.qqIv) {
            //qq提醒开关
            if (DensityUtil.isQqOn()) {
                ProjectContext.helper.putBoolean("WearFit_QQ", false);
            } else {
                // Same capability gate as the switch above.
                if (MessageSink.getInstance().getCapability().isSupported())
                    ProjectContext.helper.putBoolean("WearFit_QQ", true);
                else {
                    return;
                }
            }
            viewUtils.setImageResource(R.id.qqIv, DensityUtil.isQqOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        } else if (v.getId() == R.id.jwIv) {
            if (DensityUtil.isJwOn()) {
                ProjectContext.helper.putBoolean("WearFit_JW", false);
            } else {
                // Same capability gate; an unsupported device leaves this switch off.
                if (MessageSink.getInstance().getCapability().isSupported())
                    ProjectContext.helper.putBoolean("WearFit_JW", true);
                else {
                    return;
                }
            }
            viewUtils.setImageResource(R.id.jwIv, DensityUtil.isJwOn() ? R.drawable.icon_add_group_verify_y : R.drawable.icon_add_group_verify_n);
        } else if (v.getId() == R.id.alarmLayout) {
            // The alarm screen receives the current settings map.
            startActivity(new Intent(this, WearFitaClockActivity.class).putExtra("intent_bean", settings));
        } else if (v.getId() == R.id.sitLayout) {
            // One time-change screen serves two rows: intent_boolean true for sitLayout, false for
            // notDisturbLayout, each with the settings map.
            startActivity(new Intent(this, WearFitTimeChangeActivity.class).putExtra("intent_boolean", true).putExtra("intent_bean", settings));
        } else if (v.getId() == R.id.notDisturbLayout) {
            startActivity(new Intent(this, WearFitTimeChangeActivity.class).putExtra("intent_boolean", false).putExtra("intent_bean", settings));
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_remind;
    }

}
