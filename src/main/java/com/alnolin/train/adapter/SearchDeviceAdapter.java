/*
 * Collects Bluetooth scan results in two lists kept in step. devices holds plain devices for
 * duplicate checks, while data holds ScannedDevice entries for display, sorted strongest signal
 * first. clear empties both so they stay aligned. Each row shows the name, or a fallback label,
 * and the RSSI in dBm.
 */
package com.alnolin.train.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.alnolin.train.R;
import com.alnolin.train.route.ScannedDevice;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchDeviceAdapter extends CommonAdapter {
    private List<BluetoothDevice> devices = new ArrayList<>();

    public SearchDeviceAdapter(Context context) {
        super(context, R.layout.list_search_item_device);
    }

    /**
     * 添加设备
     *
     * @param device 设备
     */
    public void addDevice(BluetoothDevice device, int rssi) {
        // Only the first report of a device is kept; later reports with a different RSSI change
        // neither its entry nor its place.
        if (!devices.contains(device)) {
            devices.add(device);
            data.add(new ScannedDevice(device, rssi));
            //按信号强度降序排列
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ScannedDevice p1 = (ScannedDevice) lhs;
                    ScannedDevice p2 = (ScannedDevice) rhs;
                    // This sorts in descending order of RSSI: for p1 at -40 and p2 at -70, the
                    // result is -70 - (-40) = -30, so -40 sorts first. RSSI values are small, so
                    // the subtraction cannot overflow.
                    return p2.getRssi() - p1.getRssi();
                }
            });
        }
    }


    /**
     * 清除设备
     */
    @Override
    public void clear() {
        // Both lists are cleared together; otherwise devices would block re-adding devices that
        // are no longer shown.
        data.clear();
        devices.clear();
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        ScannedDevice scannedDevice = (ScannedDevice) t;
        BluetoothDevice device = scannedDevice.getDevice();
        String devName = device.getName();
        if (devName != null && devName.length() > 0) {
            holder.setText2(R.id.device_name, devName);
        } else {
            holder.setText2(R.id.device_name, "未知");
        }
        holder.setText2(R.id.device_rssi, IntentTextHelper.newBuilder("").append(scannedDevice.getRssi()).append("dBm").toString());
    }

    /**
     * The position indexes the sorted order, so a device's position can shift as stronger devices
     * are added.
     */
    public ScannedDevice getScannedDevice(int position) {
        return (ScannedDevice) data.get(position);
    }

}
