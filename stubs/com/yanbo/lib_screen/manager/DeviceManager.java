package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for lib_screen's device manager (yanbo's DLNA casting module, not published): the
 * renderers found on the network and the one picked for casting. No UPnP search runs here, so
 * the list stays empty.
 */
public class DeviceManager {
    private static DeviceManager instance;

    private final List<ClingDevice> clingDeviceList = new ArrayList<>();
    private ClingDevice currClingDevice;

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** The renderers found so far. */
    public List<ClingDevice> getClingDeviceList() {
        return clingDeviceList;
    }

    public ClingDevice getCurrClingDevice() {
        return currClingDevice;
    }

    public void setCurrClingDevice(ClingDevice device) {
        currClingDevice = device;
    }
}
