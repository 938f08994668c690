package com.alnolin.commonbase.bluetooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.bluetoothlib.base.ConnectCallback;

/**
 * Turns connection events into messages for BluetoothClient's receive handler: 1 state change
 * (arg1), 2 data received, 3 data sent (obj), 4 connected ("device_name"), 6 failed ("toast").
 */
class HandlerConnectCallback implements ConnectCallback {
    private final Handler handler;

    HandlerConnectCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onStateChanged(int state) {
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    @Override
    public void onConnected(String deviceName) {
        send(4, "device_name", deviceName);
    }

    @Override
    public void onConnectFailed(String reason) {
        send(6, "toast", reason);
    }

    @Override
    public void onDataReceived(byte[] data) {
        handler.obtainMessage(2, data).sendToTarget();
    }

    @Override
    public void onDataSent(byte[] data) {
        handler.obtainMessage(3, data).sendToTarget();
    }

    private void send(int what, String key, String value) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString(key, value);
        msg.setData(data);
        msg.sendToTarget();
    }
}
