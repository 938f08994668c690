/*
 * Turns a device picked in the BLE scan dialog into MainActivity's deviceParams map, then opens
 * the device page. ZTsmartBoat uses its address for both macId and ads. Other names are split by
 * character position into macType, macId, an optional deviceId and ads.
 */
package com.alnolin.app.ui;

import android.util.Log;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.alnolin.train.cast.BleScanDialog;

import java.util.HashMap;

class DeviceScanListener implements BleScanDialog.ScanListener {
    final MainActivity activity;

    DeviceScanListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String name, String address) {
        if ("ZTsmartBoat".equals(name)) {
            activity.deviceParams = new HashMap<>();
            activity.deviceParams.put("macType", "ZTsmartBoat");
            activity.deviceParams.put("macId", address);
            activity.deviceParams.put("ads", address);
            activity.openDevicePage();
            return;
        }
        Log.e("Debug-E", IntentTextHelper.newBuilder("******222：name: ").append(name.length()).append(" | address: ").append(address).toString());
        // Names shorter than 11 characters, and scheme "01" names shorter than 21, are ignored, and
        // no device page opens.
        if (name.length() < 11 || ("01".equals(name.substring(3, 5)) && name.length() < 21)) {
            return;
        }

        // name layout: [3,5) scheme, [5,9) device type, [9,...) mac id followed by an optional device id
        String macType = name.substring(5, 9);
        String macPart = name.substring(9, name.length());
        String schemeByte = name.substring(3, 5);
        activity.deviceParams = new HashMap<>();
        String ads;
        // Example: a 25-character name with scheme "01" gives macId from characters 9 to 20,
        // deviceId from the last 4 characters, and ads from the first 21. At exactly 21
        // characters, deviceId is empty.
        if ("01".equals(schemeByte)) {
            if (name.length() > 21) {
                activity.deviceParams.put("deviceId", macPart.substring(12));
            } else {
                activity.deviceParams.put("deviceId", "");
            }
            activity.deviceParams.put("macId", macPart.substring(0, 12));
            ads = name.substring(0, 21);

            Log.i("Debug-I", "macId   " + macPart.substring(0, 12));
            Log.i("Debug-I", "deviceId   " + macPart.substring(12));
        } else {
            // Other schemes keep the whole tail from index 9 as macId, and ads is the full name
            // with its spaces removed.
            activity.deviceParams.put("macId", macPart);
            ads = name.replace(" ", "");
        }
        IntentTextHelper.logInfo("ads :", ads, "Debug-I");
        // The type gets a "bt" prefix, so characters 5 to 8 reading ABCD become btABCD.
        activity.deviceParams.put("macType", "bt".concat(macType));
        activity.deviceParams.put("ads", ads);
        activity.openDevicePage();
    }

    @Override
    public void onCancel() {
    }
}
