package com.example.bluetoothlib.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.bluetoothlib.base.DeviceSearcher;
import com.example.bluetoothlib.base.SearchCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for bluetoothlib's default searcher (the app's local Bluetooth module, which can't be
 * had here): a BLE scan through Android's BluetoothLeScanner that lasts {@link #SEARCH_PERIOD}
 * ms, reports each device once on the main thread, then reports that the search is finished.
 */
public class DefaultDeviceSearcher implements DeviceSearcher {
    static final long SEARCH_PERIOD = 10000;

    private final BluetoothAdapter adapter;
    private final SearchCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> found = new HashSet<>();
    private BluetoothLeScanner scanner;
    private boolean searching;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            handler.post(() -> {
                if (searching && found.add(device.getAddress())) {
                    callback.onDeviceFound(device);
                }
            });
        }
    };

    private final Runnable finish = this::finishSearch;

    public DefaultDeviceSearcher(Context context, SearchCallback callback) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager != null ? manager.getAdapter() : null;
        this.callback = callback;
    }

    @Override
    public void startSearch() {
        stopSearch();
        found.clear();
        // the scanner is null while Bluetooth is off: the search ends at once
        scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            handler.post(finish);
            return;
        }
        searching = true;
        scanner.startScan(scanCallback);
        handler.postDelayed(finish, SEARCH_PERIOD);
    }

    private void finishSearch() {
        stopSearch();
        callback.onSearchFinished();
    }

    @Override
    public void stopSearch() {
        handler.removeCallbacks(finish);
        if (searching) {
            searching = false;
            // stopping throws once Bluetooth is off, and the scan has ended with it
            if (adapter.isEnabled()) {
                scanner.stopScan(scanCallback);
            }
        }
    }
}
