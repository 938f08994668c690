package com.example.bluetoothlib.base;

/**
 * Stand-in for bluetoothlib's connection callback (the app's local Bluetooth module, which can't
 * be had here). Calls may come on any thread.
 */
public interface ConnectCallback {

    int STATE_NONE = 0;
    int STATE_CONNECTING = 2;
    int STATE_CONNECTED = 3;

    void onStateChanged(int state);

    /** The link is open and ready for writes. */
    void onConnected(String deviceName);

    /** Connecting failed, or the open link was lost and not won back. */
    void onConnectFailed(String reason);

    void onDataReceived(byte[] data);

    void onDataSent(byte[] data);
}
