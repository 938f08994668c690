package com.example.bluetoothlib.base;

import java.io.IOException;

/**
 * Stand-in for bluetoothlib's connection type (the app's local Bluetooth module, which can't be
 * had here): one link to one remote device, built on Android's own Bluetooth classes. Events go
 * to the {@link ConnectCallback} the connection was made with.
 */
public interface BluetoothConnection {

    /**
     * Opens the link to the device with this address. The flag is the transport's own option:
     * autoConnect for a GATT link, a secure (bonded) socket for an RFCOMM link.
     */
    void connect(String address, boolean flag);

    /** Sends the bytes as they are; fails when the link is not open. */
    void write(byte[] data) throws IOException;

    /** Closes the link; no failure is reported for it. */
    void close();
}
