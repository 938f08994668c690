/*
 * Watches BLE scan results for the machine saved in preferences. On the first match it stops
 * scanning and hands off to MainActivity to prepare that saved machine. Each result is handled on
 * the UI thread, where the shared activity.checked flag is read and set.
 */
package com.alnolin.app.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.ralrolor.projectframe.util.IntentTextHelper;

import com.ralrolor.projectframe.util.PreferenceStore;

class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    final MainActivity activity;
    final BluetoothAdapter adapter;

    BleScanCallback(MainActivity activity, BluetoothAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {

        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(device.getName()) && (device.getName().startsWith("MBH")
                    || device.getName().startsWith("JW") || device.getName().equals("ZTsmartBoat"))
                    && !activity.checked) {
                // A device counts only when both its name and its address equal the stored
                // MACHINE_NAME and MACHINE_ADDRESSS values, so a matching name with another
                // address is ignored.
                if (device.getName().equals(PreferenceStore.getInstance(activity).getString("MACHINE_NAME")) &&
                        device.getAddress().equals(PreferenceStore.getInstance(activity).getString("MACHINE_ADDRESSS"))) {
                    Log.e("Debug-E", IntentTextHelper.newBuilder("***333：name: ").append(device.getName()).append(" | address: ").append(device.getAddress())
                            .toString());
                    // Results already queued on the UI thread fall through the guard above once
                    // checked is set, so prepareSavedMachine runs once. Inside the lambda, this is
                    // still the callback that stopLeScan needs.
                    activity.checked = true;
                    adapter.stopLeScan(this);
                    MainActivity.prepareSavedMachine(activity);
                }

            }
        });
    }
}
