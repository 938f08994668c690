package com.example.bluetoothlib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.bluetoothlib.base.BluetoothConnection;
import com.example.bluetoothlib.base.ConnectCallback;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * Stand-in for bluetoothlib's BLE connection (the app's local Bluetooth module, which can't be had
 * here): a GATT link through Android's BluetoothDevice.connectGatt. After service discovery it
 * turns on every characteristic that notifies or indicates (their values arrive as received data)
 * and writes to the first writable characteristic outside the generic access and attribute
 * services. An attempt that fails or a link that drops is tried again up to reconTimes times;
 * waitTime (seconds, 0 for no limit) bounds one attempt. GATT events are handled on the main
 * thread, one after another.
 */
public class BleConnection implements BluetoothConnection {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final ConnectCallback callback;
    private final int waitTime;
    private final int reconTimes;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new LinkedList<>();
    private BluetoothDevice device;
    private boolean autoConnect;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writable;
    private boolean ready;
    private int attempts;

    private final Runnable timeout = () -> retryOrFail("连接超时");

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return; // an attempt already closed
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    retryOrFail(ready ? "连接断开" : "连接失败");
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retryOrFail("连接失败");
                    return;
                }
                subscribe(g);
                writeNextDescriptor(g);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (g == gatt) {
                    writeNextDescriptor(g);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // the characteristic keeps only the latest value, so it is copied here
            byte[] value = characteristic.getValue().clone();
            handler.post(() -> {
                if (g == gatt) {
                    callback.onDataReceived(value);
                }
            });
        }
    };

    public BleConnection(Context context, ConnectCallback callback, int waitTime, int reconTimes) {
        this.context = context;
        this.callback = callback;
        this.waitTime = waitTime;
        this.reconTimes = reconTimes;
    }

    @Override
    public void connect(String address, boolean flag) {
        close();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        autoConnect = flag;
        attempts = 0;
        open();
    }

    @Override
    public void write(byte[] data) throws IOException {
        if (!ready || writable == null) {
            throw new IOException("not connected");
        }
        writable.setValue(data);
        if (!gatt.writeCharacteristic(writable)) {
            throw new IOException("write not started");
        }
        callback.onDataSent(data);
    }

    @Override
    public void close() {
        handler.removeCallbacks(timeout);
        closeGatt();
    }

    private void open() {
        callback.onStateChanged(ConnectCallback.STATE_CONNECTING);
        gatt = device.connectGatt(context, autoConnect, gattCallback);
        if (waitTime > 0) {
            handler.postDelayed(timeout, waitTime * 1000L);
        }
    }

    private void retryOrFail(String reason) {
        handler.removeCallbacks(timeout);
        closeGatt();
        if (attempts < reconTimes) {
            attempts++;
            open();
        } else {
            callback.onStateChanged(ConnectCallback.STATE_NONE);
            callback.onConnectFailed(reason);
        }
    }

    private void closeGatt() {
        ready = false;
        writable = null;
        pendingDescriptors.clear();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private void subscribe(BluetoothGatt g) {
        for (BluetoothGattService service : g.getServices()) {
            if (GENERIC_ACCESS.equals(service.getUuid()) || GENERIC_ATTRIBUTE.equals(service.getUuid())) {
                continue;
            }
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int props = c.getProperties();
                if (writable == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writable = c;
                }
                boolean notify = (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
                if (notify || (props & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    g.setCharacteristicNotification(c, true);
                    BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
                    if (d != null) {
                        d.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        pendingDescriptors.add(d);
                    }
                }
            }
        }
    }

    // GATT takes one request at a time: each descriptor write waits for the one before
    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor d = pendingDescriptors.poll();
        if (d != null) {
            g.writeDescriptor(d);
            return;
        }
        handler.removeCallbacks(timeout);
        ready = true;
        attempts = 0;
        callback.onStateChanged(ConnectCallback.STATE_CONNECTED);
        callback.onConnected(device.getName());
    }
}
