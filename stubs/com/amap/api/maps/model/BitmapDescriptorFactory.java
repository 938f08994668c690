package com.amap.api.maps.model;

/** Stand-in for the AMap map SDK, which can't be had here: makes marker icons. */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
