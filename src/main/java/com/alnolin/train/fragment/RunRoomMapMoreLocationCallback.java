/*
 * Keeps RunRoomMapMoreFragment's map camera centred on a moving marker. Each position change
 * recentres the camera at the fragment's zoom level, while progress and stop events are ignored.
 */
package com.alnolin.train.fragment;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.alnolin.train.map.MarkerMover;

/**
 * 跑步位置回调接口;
 */
class RunRoomMapMoreLocationCallback implements MarkerMover.MoveListener {
    final RunRoomMapMoreFragment runRoomMapMoreFragment;

    RunRoomMapMoreLocationCallback(RunRoomMapMoreFragment callback) {
        this.runRoomMapMoreFragment = callback;
    }

    @Override
    public void onProgress(double progress, double total) {
    }

    @Override
    public void onPositionChanged(LatLng position) {
        // Following stops once the fragment's mapTouched flag is set, so the camera does not
        // override the user's own panning of the map.
        if (!runRoomMapMoreFragment.mapTouched) {
            // The camera moves without animation, and tilt and bearing are reset to 0 on every
            // update.
            runRoomMapMoreFragment.aMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(
                        new LatLng(position.latitude, position.longitude),
                        this.runRoomMapMoreFragment.zoomLevel,
                        0.0f,
                        0.0f
                    )
                )
            );
        }
    }

    @Override
    public void stop() {
    }
}
