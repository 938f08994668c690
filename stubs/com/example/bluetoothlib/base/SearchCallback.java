package com.example.bluetoothlib.base;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for bluetoothlib's search callback (the app's local Bluetooth module, which can't be
 * had here). Both calls come on the main thread.
 */
public interface SearchCallback {

    /** Each device once per search. */
    void onDeviceFound(BluetoothDevice device);

    /** The search period is over, or there was nothing to search with (Bluetooth off). */
    void onSearchFinished();
}
