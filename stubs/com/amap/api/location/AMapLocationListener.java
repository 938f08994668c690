package com.amap.api.location;

/** Stand-in for the AMap location SDK, which can't be had here: receives the client's fixes. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
