package com.alnolin.train.route;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a BLE scan, with the signal strength (dBm) it was first seen at.
 */
public class ScannedDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public ScannedDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
