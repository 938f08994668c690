package org.fourthline.cling.model.meta;

/**
 * Stand-in for Cling's UPnP device (org.fourthline.cling:cling-core, not served), as lib_screen
 * hands it out: a device found on the network, described by its details.
 */
public class Device {
    private final DeviceDetails details;

    public Device(DeviceDetails details) {
        this.details = details;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
