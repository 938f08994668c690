package com.alnolin.train.cast;

import android.content.Context;

/**
 * The machine picker of the QR scan: the BLE device list of {@link BleDeviceDialog}, whose picked
 * machine the scan then connects to.
 */
public class DeviceDialog extends BleDeviceDialog {

    public DeviceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface DeviceSelectListener extends DeviceListener {
    }
}
