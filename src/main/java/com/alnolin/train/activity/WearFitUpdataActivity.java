package com.alnolin.train.activity;

import android.view.View;

import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.tormeria.mylibrary.bluetooth.HexUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.tormeria.mylibrary.device.DeviceManager;
import com.tormeria.mylibrary.model.DeviceSettings;
import com.tormeria.mylibrary.protocol.MessageParser;

import java.util.List;
import java.util.Locale;

/**
 * 手环更新: the firmware and protocol version of the connected band, as its device-info reply
 * (0x92) gives them. The screen asks the band again when it opens.
 */
public class WearFitUpdataActivity extends WearFitBaseActivity {

    protected CommonNavBar navBar;

    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_updata;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("手环更新");
    }

    @Override
    protected void initData() {
        showVersion(MessageSink.getInstance().getDeviceSettings());
        if (MessageSink.isConnected) {
            MessageSink.getInstance().send(DeviceManager.CMD_DEVICE_INFO, 0);
        }
    }

    private void showVersion(DeviceSettings settings) {
        if (settings == null) {
            viewUtils.setText(R.id.versionTv, "--");
            viewUtils.setText(R.id.protocolTv, "--");
        } else {
            viewUtils.setText(R.id.versionTv, String.format(Locale.US, "V%.2f", settings.getFirmwareVersion()));
            viewUtils.setText(R.id.protocolTv, "" + settings.getProtocolVersion());
        }
    }

    @Override
    public void onDataAvailable(byte[] data) {
        List<Integer> frame = HexUtils.toIntList(data);
        if (frame.get(4) == DeviceManager.CMD_DEVICE_INFO) {
            showVersion((DeviceSettings) MessageParser.getInstance().parse(frame));
        }
    }

    @Override
    public void onTaskMessage(ResponseData message) {
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(message.getTaskId())) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
