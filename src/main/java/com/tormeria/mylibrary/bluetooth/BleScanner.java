/*
 * Scans for Bluetooth LE devices and reports through a SearchListener when one whose address
 * matches a chosen MAC is seen. The caller first calls searchDevice to set the target and listener
 * and to make sure the adapter is on, then calls startScan. startScan opens a 5-second scan window
 * whose timeout Runnable starts a second window if nothing matched and gives up after that. The
 * scan callback, the timeout and stopSearch share the scanning and deviceFound flags and the
 * handler's pending timeout, so each of them cancels the others' work when it finishes the search.
 */
package com.tormeria.mylibrary.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

import com.ralrolor.projectframe.util.IntentTextHelper;

public class BleScanner {
    private BluetoothAdapter adapter;
    private Handler handler;
    private SearchListener listener;

    private String tag = "BluetoothSearch";
    private boolean deviceFound;
    private boolean scanning;
    private String targetMac;
    /**
     * Counts expired 5-second windows since the last startScan; when it reaches 2 the search ends
     * with onTimeout.
     */
    private int retryCount;

    public BleScanner() {
        // The no-argument Handler binds to the constructing thread's Looper, so the timeout
        // Runnable runs on that thread and the constructor must be called where a Looper exists.
        handler = new Handler();
        // 取得BluetoothAdapter

        adapter = BluetoothAdapter.getDefaultAdapter();
    }


    /**
     * Starts one scan window: clears deviceFound, marks the search active and queues scanTimeout
     * to run 5000 ms later.
     */
    private void scheduleScan() {
        adapter.startLeScan(leScanCallback);

        deviceFound = false;
        scanning = true;
        handler.postDelayed(scanTimeout, 5000);
    }

    /**
     * The scan callback compares against targetMac, so searchDevice must have set it before this
     * runs; a disabled adapter is reported with status 0 and no scan starts.
     */
    public void startScan() {
        // 先检查行动设备是不是支持蓝牙

        if (!checkAdapter()) {
            return;
        }
        // 没有蓝牙打开
        else if (!adapter.isEnabled()) {
            // 蓝牙没有打开
            if (listener != null)
                listener.onStatus(0, "请先打开蓝牙");
        }
        else {
            // Resetting the counter gives each new search its full two windows.
            retryCount = 0;
            scheduleScan();
        }
    }

    /**
     * Marks the search inactive before removing the pending timeout, so a timeout that still runs
     * takes the inactive branch and only stops the scan.
     */
    public void stopSearch() {
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        if (adapter != null) {
            if (leScanCallback != null) {
                adapter.stopLeScan(leScanCallback);
            }
        }
    }


    /**
     * Only records the target and listener and makes sure the adapter is on; it never scans.
     * Status 1 means the caller may go on to startScan, and -1 means there is no adapter or
     * enabling it failed.
     */
    public void searchDevice(String macAddress, SearchListener listener) {
        this.listener = listener;
        this.targetMac = macAddress;
        Log.i("Debug-I", "macAddress" + "   " + macAddress);

        // 先检查行动设备是不是支持蓝牙
        if (!checkAdapter()) {
            return;
        }
        // 没有蓝牙打开
        if (!adapter.isEnabled()) {
            // 蓝牙没有打开
            if (adapter.enable()) {
                // 蓝牙打开成功
                if (listener != null)
                    listener.onStatus(1, "蓝牙打开成功");
            } else {
                // 蓝牙打开失败
                if (listener != null)
                    listener.onStatus(-1, "蓝牙打开失败");
            }
        } else {
            // The adapter is already on, so it reports readiness with an empty message.
            if (listener != null)
                listener.onStatus(1, "");


        }
    }

    /**
     * Sends status -1 to the listener when the device has no Bluetooth adapter, so callers can
     * simply return on false.
     */
    public boolean checkAdapter() {
        // 先检查行动设备是不是支持蓝牙
        if (adapter == null) {
            if (listener != null)
                listener.onStatus(-1, "该设备不支持蓝牙");
            return false;
        } else {
            return true;
        }
    }


    public interface SearchListener {
        /**
         * 事件监听接口
         *
         * @param strStatus 状态
         * @param msg       事件
         */
        void onStatus(int strStatus, String msg);

        void onDeviceFound(BluetoothDevice device);
        void onTimeout();
    }


    /**
     * Called for each advertisement seen during a window; only an exact, case-sensitive match with
     * targetMac ends the search.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback () {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(tag, IntentTextHelper.newBuilder("").append(device.getAddress()).toString());

            if(targetMac.equals(device.getAddress())) {
                Log.d(tag, "找到该设备了  ");
                // Stopping the scan and removing the timeout before notifying means no retry or
                // onTimeout follows a successful find.
                deviceFound = true;
                scanning = false;
                adapter.stopLeScan(leScanCallback);
                handler.removeCallbacks(scanTimeout);
                if (listener != null) {
                    listener.onDeviceFound(device);
                }
            }
        }
    };

    /**
     * 取消搜索并且删除Runnable
     */
    Runnable scanTimeout = () -> {
        // Trace: the first expiry with no match raises retryCount to 1 and opens a new window; the
        // second raises it to 2, stops scanning and calls onTimeout, so a search ends after about
        // 10 seconds.
        if (scanning) {
            if (!deviceFound) {
                // Rescan
                retryCount++;
                if (retryCount >= 2) {
                    Log.d(tag, "cancelDiscovery");
                    scanning = false;
                    adapter.stopLeScan(leScanCallback);

                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
                else
                {
                    scheduleScan();
                }

            } else {
                adapter.stopLeScan(leScanCallback);

                // Inside the lambda, this is the enclosing BleScanner, so this names the same
                // Runnable held in the field.
                handler.removeCallbacks(this.scanTimeout);
            }
        } else {
            adapter.stopLeScan(leScanCallback);
            handler.removeCallbacks(this.scanTimeout);
        }
    };
}
