package com.example.bluetoothlib.base;

/**
 * Stand-in for bluetoothlib's device searcher type (the app's local Bluetooth module, which can't
 * be had here).
 */
public interface DeviceSearcher {

    void startSearch();

    void stopSearch();
}
