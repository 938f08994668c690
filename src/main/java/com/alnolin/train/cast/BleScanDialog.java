/*
 * Shows a dialog that lists nearby Bluetooth LE devices and reports the tapped one through
 * ScanListener without storing it. The constructor starts the legacy LE scan itself and posts
 * StopScanTask to end it after ten seconds. StopScanTask reads this dialog's package-private
 * adapter, callback and scanning fields. Results are filtered by name on the UI thread and added
 * to SearchDeviceAdapter, and both close and cancel report onCancel.
 */
package com.alnolin.train.cast;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alnolin.train.R;
import com.alnolin.train.adapter.SearchDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class BleScanDialog extends Dialog {
    private ListView listView;
    /**
     * Package-private so that StopScanTask can stop the scan on this same adapter.
     */
    BluetoothAdapter bluetoothAdapter;
    private ScanListener listener;
    private SearchDeviceAdapter adapter;
    /**
     * Cleared by StopScanTask when the timed stop runs.
     */
    boolean scanning;
    private Handler handler;
    private Activity activity;

    public BleScanDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ble_device, null);
        setContentView(view);
        handler = new Handler();
        view.findViewById(R.id.closeTv).setOnClickListener((v) -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // With no Bluetooth adapter only a toast is shown: no scan starts and the list is never
        // wired.
        if (bluetoothAdapter == null) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The stop is queued before the scan starts, so every scan started here has its
            // ten-second limit. scanCallback is already assigned at this point because field
            // initialisers run before the constructor body.
            handler.postDelayed(new StopScanTask(this), 10000);
            bluetoothAdapter.startLeScan(scanCallback);
            listView = (ListView) findViewById(R.id.listview);
            List<BluetoothDevice> deviceList = new ArrayList<>();
            adapter = new SearchDeviceAdapter(activity);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view1, position, id) -> {
                // A tap only reports the chosen name and address and then dismisses; nothing is
                // stored, so this dialog never reconnects on its own.
                BluetoothDevice device = adapter.getScannedDevice(position).getDevice();
                if (device == null) return;
                Log.e("Debug-E","******111：name: "+device.getName()+" | address: "+device.getAddress());
                listener.onSelect(device.getName(),device.getAddress());
                dismiss();
            });
            setOnCancelListener((dialog1) -> {
                if (listener != null) listener.onCancel();
            });
        }
    }


    /**
     * Package-private so that StopScanTask passes this same object to stopLeScan, which is how the
     * scan to stop is identified.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             byte[] scanRecord) {
            // Results come from a Bluetooth thread, so adapter changes are posted to the UI
            // thread; unnamed devices are skipped before the name checks run.
            activity.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(device.getName())
                        && (device.getName().startsWith("")
                        || device.getName().startsWith("")
                    ||device.getName().equals("ZTsmartBoat"))) {
                    adapter.addDevice(device, rssi);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener {

        void onSelect(String getName, String address);

        void onCancel();
    }
}
