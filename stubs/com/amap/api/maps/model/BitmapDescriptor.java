package com.amap.api.maps.model;

/** Stand-in for the AMap map SDK, which can't be had here: a marker icon, kept as its resource id. */
public class BitmapDescriptor {

    final int resourceId;
    boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
