/*
 * Scans for Bluetooth LE devices whose name contains "JWHB", lists them, and returns the tapped
 * device's address to the caller as the activity result. Each scan is limited to 10 seconds by a
 * stop task posted on the handler, and onStop cancels that task and halts scanning. onResume deals
 * with the location permission and with turning Bluetooth on, clearing the list and restarting the
 * scan when it can. The nav bar's right text opens QR code scanning instead, and its left button
 * closes the screen.
 */
package com.alnolin.train.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.adapter.BluetoothDeviceAdapter;

public class DeviceScanActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private static final String TAG = DeviceScanActivity.class.getSimpleName();
    protected CommonNavBar navBar;
    private ListView listView;

    private Handler handler;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDeviceAdapter deviceAdapter;
    private boolean scanning;
    @Override
    protected int setContentById()
    {
        return R.layout.activity_device;
    }

    /**
     * Scan results are handed over to the UI thread because they touch the adapter and list view;
     * every result is logged, but only devices with a non-empty name containing "JWHB" are added.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            runOnUiThread(() -> {
                Log.i(TAG, device.getAddress() + "   " + device.getName());
                if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("JWHB")) {
                    deviceAdapter.addDevice(device);
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void initView()
    {
        navBar = (CommonNavBar) viewUtils.getView(R.id.Common_NavBar);
        navBar.setupRightTextTitle("扫一扫连接","查找手环");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(position -> {
            if(position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                startActivity(new Intent(DeviceScanActivity.this, QRCodeScanActivity.class));
            } else if(position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });
        // Created on the main thread, so stopScanTask runs on the UI thread as well.
        handler = new Handler();

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Devices without a Bluetooth adapter get a toast and the activity closes, returning
        // before the list is set up.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        scanDevice(true);

        listView = (ListView) findViewById(R.id.listview);
        deviceAdapter = new BluetoothDeviceAdapter(this);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final BluetoothDevice device = deviceAdapter.getDevice(position);
        if (device == null) {
            return;
        }

        Intent intent = new Intent();

        // The result carries the device's hardware address under "intent_string" for the caller to
        // read when this activity returns.
        intent.putExtra("intent_string", device.getAddress());

        setResult(Activity.RESULT_OK, intent);

        // The scan is stopped here only while it is still within its 10 second window; otherwise
        // stopScanTask has already ended it.
        if (scanning) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
        }
        finish();

    }

    /**
     * Every resume starts a fresh scan with a cleared list when Bluetooth is on. If Bluetooth is
     * off, the system enable prompt is opened instead. On Android 6.0 and later, scanning also
     * needs coarse location permission. When a rationale should be shown, the permission is
     * requested again once the user confirms, and no scan starts here.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // Android  6.0之后需要给定位权限才可以搜索到蓝牙设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int checkSelfPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (checkSelfPermission  != PackageManager.PERMISSION_GRANTED) {
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    DialogHelper.getInstance().showConfirm(this,
                            "Android 6.0以上的系统需要授予对设备位置的访问才能扫描蓝牙设备", "取消", "开启", (result) -> {
                                if (result == DialogHelper.ConfirmResult.RIGHT) {
                                    android.support.v4.app.ActivityCompat.requestPermissions(DeviceScanActivity.this,
                                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                                }
                            });
                } else {
                    // No explanation needed, we can request the permission.
                    Log.i(TAG, "No explanation needed, we can request the permission.");
                    // The permission request is asynchronous, so the Bluetooth check below runs at
                    // once without waiting for the user's answer; 2 is the request code.
                    android.support.v4.app.ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);

                    // The enable prompt is started without expecting a result; when it closes the
                    // activity resumes, this method runs again, and scanning starts if Bluetooth
                    // is now on.
                    if (!bluetoothAdapter.isEnabled()) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(intent);
                    } else {
                        // Clearing before each scan means the list only holds devices seen since
                        // the latest resume.
                        deviceAdapter.clear();
                        scanDevice(true);
                    }
                }
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(intent);
                } else {
                    deviceAdapter.clear();
                    scanDevice(true);
                }
            }
        } else {
            //当蓝牙未打开时，打卡蓝牙
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(intent);
            } else {
                deviceAdapter.clear();
                scanDevice(true);
            }
        }
    }

    /**
     * true schedules stopScanTask after 10000 ms (10 s), marks scanning and starts the LE scan;
     * false clears the flag and stops scanning at once.
     */
    private void scanDevice(boolean flag)
    {
        if (flag) {
            // 10秒后停止搜索
            handler.postDelayed(stopScanTask, 10000);
            scanning = true;
            // 开启搜索
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            scanning = false;
            // 停止搜索
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Removes the pending stop task so it cannot fire after the screen is stopped, then stops
        // the scan directly.
        handler.removeCallbacks(stopScanTask);
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    /**
     * Clears scanning as well, so a later item tap does not stop the scan a second time.
     */
    Runnable stopScanTask = () -> {
        scanning = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
    };


}
