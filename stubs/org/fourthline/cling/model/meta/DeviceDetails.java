package org.fourthline.cling.model.meta;

/**
 * Stand-in for Cling's device description (org.fourthline.cling:cling-core, not served): the name
 * a renderer announces itself with.
 */
public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
