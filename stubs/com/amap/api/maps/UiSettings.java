package com.amap.api.maps;

/** Stand-in for the AMap map SDK, which can't be had here: the map's on-screen controls. */
public class UiSettings {

    boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
