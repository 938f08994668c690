/*
 * Forwards a click on one device row to the owning RemoteDeviceAdapter's listener with the row
 * position and device. The listener is read at click time, and nothing happens when none is set.
 */
package com.alnolin.train.adapter;

import android.view.View;

import com.yanbo.lib_screen.entity.ClingDevice;

class DeviceClickListener implements View.OnClickListener {


	final RemoteDeviceAdapter owner;
	final int position;
	final ClingDevice device;

	DeviceClickListener(RemoteDeviceAdapter owner, int position, ClingDevice device) {
		this.owner=owner;
		this.position = position;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemAction(position, device);
		}
	}

}
