package com.alnolin.commonbase.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans for BLE devices until stopped and hands each one seen to its listener on the main
 * thread. Used to find a sport machine again after its connection was lost.
 */
public class BleConnector {
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(() -> {
                if (scanning && listener != null) {
                    listener.onDeviceFound(device);
                }
            });
        }
    };

    public BleConnector() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while Bluetooth is off or a scan is already running.
     */
    public void startScan() {
        if (adapter == null || !adapter.isEnabled() || scanning) {
            return;
        }
        scanning = adapter.startLeScan(scanCallback);
    }

    public void stopScan() {
        if (scanning) {
            scanning = false;
            adapter.stopLeScan(scanCallback);
        }
    }

    public interface Listener {
        void onDeviceFound(BluetoothDevice device);
    }
}
