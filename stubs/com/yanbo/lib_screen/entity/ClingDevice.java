package com.yanbo.lib_screen.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * Stand-in for lib_screen's device entry (yanbo's DLNA casting module, not published): one
 * renderer of the device list, wrapping the Cling device.
 */
public class ClingDevice {
    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
