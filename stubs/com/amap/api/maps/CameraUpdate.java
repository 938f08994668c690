package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap map SDK, which can't be had here: a camera change. A null target keeps
 * the current target, a NaN zoom keeps the current zoom.
 */
public class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final float tilt;
    private final float bearing;
    private final String description;

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing, String description) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.description = description;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom,
                Float.isNaN(tilt) ? current.tilt : tilt,
                Float.isNaN(bearing) ? current.bearing : bearing);
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + description + "}";
    }
}
