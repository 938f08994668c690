package com.example.bluetoothlib.standard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.example.bluetoothlib.base.BluetoothConnection;
import com.example.bluetoothlib.base.ConnectCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for bluetoothlib's classic connection (the app's local Bluetooth module, which can't
 * be had here): an RFCOMM socket to the serial-port service, opened on its own thread, which then
 * reads until the link ends.
 */
public class StandardConnection implements BluetoothConnection {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private final ConnectCallback callback;
    private volatile BluetoothSocket socket;

    public StandardConnection(Context context, ConnectCallback callback) {
        this.callback = callback;
    }

    /** The flag asks for a secure (bonded) socket. */
    @Override
    public void connect(String address, boolean flag) {
        close();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        callback.onStateChanged(ConnectCallback.STATE_CONNECTING);
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                s = flag ? device.createRfcommSocketToServiceRecord(SERIAL_PORT)
                        : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
                // a running discovery slows the connect down
                adapter.cancelDiscovery();
                s.connect();
            } catch (IOException e) {
                closeQuietly(s);
                callback.onStateChanged(ConnectCallback.STATE_NONE);
                callback.onConnectFailed("连接失败");
                return;
            }
            socket = s;
            callback.onStateChanged(ConnectCallback.STATE_CONNECTED);
            callback.onConnected(device.getName());
            read(s);
        }, "StandardConnection").start();
    }

    private void read(BluetoothSocket s) {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                callback.onDataReceived(Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            // the link ended
        }
        // a socket closed by close() has been replaced or cleared already
        if (socket == s) {
            socket = null;
            closeQuietly(s);
            callback.onStateChanged(ConnectCallback.STATE_NONE);
            callback.onConnectFailed("连接断开");
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        BluetoothSocket s = socket;
        if (s == null) {
            throw new IOException("not connected");
        }
        s.getOutputStream().write(data);
        callback.onDataSent(data);
    }

    @Override
    public void close() {
        BluetoothSocket s = socket;
        socket = null;
        closeQuietly(s);
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
