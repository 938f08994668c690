package com.example.bluetoothlib;

import android.content.Context;

import com.example.bluetoothlib.base.BluetoothConnection;
import com.example.bluetoothlib.base.ConnectCallback;
import com.example.bluetoothlib.ble.BleConnection;

/**
 * Stand-in for bluetoothlib's connection factory (the app's local Bluetooth module, which can't be
 * had here). The machines talk over BLE (frames of at most 20 bytes, fitness-machine data), so
 * the connection it makes is a GATT link.
 */
public class BluetoothConnectionFactory {

    /**
     * @param waitTime   seconds one connect attempt may take, 0 for no limit
     * @param reconTimes how often a failed or dropped link is tried again
     */
    public static BluetoothConnection create(Context context, int waitTime, ConnectCallback callback, int reconTimes) {
        return new BleConnection(context, callback, waitTime, reconTimes);
    }
}
