/*
 * Holds scanned Bluetooth devices in the adapter's data list and shows each one's address and
 * name, with a fallback label when the name is missing. addDevice skips devices already present by
 * BluetoothDevice equality, clear empties the list, and getDevice reads an entry back by position.
 */
package com.alnolin.train.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;

/**
 * Bluetooth device adapter.
 */
public class BluetoothDeviceAdapter extends CommonAdapter {

    public BluetoothDeviceAdapter(Context context) {
        super(context, R.layout.listitem_device);
    }

    /**
     * 添加设备
     *
     * @param device 设备
     */
    public void addDevice(BluetoothDevice device) {
        // Repeat scan results for the same device are ignored, so the list keeps first-seen order.
        if (!data.contains(device)) {
            data.add(device);
        }
    }

    /**
     * 清除设备
     */
    @Override
    public void clear() {
        data.clear();
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        BluetoothDevice device = (BluetoothDevice) t;
        holder.setText2(R.id.device_address, device.getAddress());
        String devName = device.getName();
        // Null and empty names both get the fallback label.
        if (devName != null && devName.length() > 0) {
            holder.setText2(R.id.device_name, devName);
        } else {
            holder.setText2(R.id.device_name, "未知");
        }
    }

    /**
     * The position must be inside the data list, and the cast assumes only BluetoothDevice items
     * were added through addDevice.
     */
    public BluetoothDevice getDevice(int position) {
        return (BluetoothDevice) data.get(position);
    }
}
