/*
 * Handles a tap on a cast device in the owning dialog's list: makes it the current cast target and
 * refreshes the list, then, when the entry wraps a device, shows its name, toggles playback and
 * closes the dialog.
 */
package com.alnolin.train.cast;

import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.listener.ItemClickListener;
import com.yanbo.lib_screen.manager.DeviceManager;

import org.fourthline.cling.model.meta.Device;

class DeviceSelectListener extends ItemClickListener {
    final  TvDeviceDialog  owner;

    DeviceSelectListener(TvDeviceDialog  owner) {
        this. owner=owner;
    }

    @Override
    public void onItemAction(int position, Object entity) {
        ClingDevice clingDevice = (ClingDevice) entity;
        DeviceManager.getInstance().setCurrClingDevice(clingDevice);
        owner.refresh();
        Device dev = clingDevice.getDevice();
        // An entry without a device stays selected, but the dialog stays open and playback is left
        // alone.
        if (dev == null) {
            return;
        }
        owner.deviceName = dev.getDetails().getFriendlyName();
        owner.nameView.setText(owner.deviceName);
        owner.togglePlayback();
        owner.dismiss();
    }
}
