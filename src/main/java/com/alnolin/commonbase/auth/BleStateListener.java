package com.alnolin.commonbase.auth;

import android.bluetooth.BluetoothDevice;

import com.alnolin.commonbase.ui.BleConnector;

/**
 * Passes the devices the connector's scan sees to the manager, which reconnects when one is the
 * machine whose connection was lost.
 */
class BleStateListener implements BleConnector.Listener {
    final SportDeviceManager manager;

    BleStateListener(SportDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        manager.onDeviceFound(device);
    }
}
