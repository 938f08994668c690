/*
 * Listens to marker-movement events for RoomRunFragment and acts only on progress updates;
 * position changes and stop are ignored. A progress call returns early unless the fragment's
 * moving marker and route line are both set.
 */
package com.alnolin.train.fragment;

import com.amap.api.maps.model.LatLng;
import com.alnolin.train.map.MarkerMover;
import com.ralrolor.projectframe.util.StringUtils;

/**
 * RoomRunFragment 的移动进度回调
 */
class RoomRunLocationCallback implements MarkerMover.MoveListener {
    final RoomRunFragment roomRunFragment;

    RoomRunLocationCallback(RoomRunFragment fragment) {
        this.roomRunFragment = fragment;
    }

    @Override
    public void onProgress(double progress, double total) {
        if (roomRunFragment.movingMarker ==null )return;
        if (roomRunFragment.routeLine ==null )return;
        // The remaining amount is (total − progress) / 1000. For example, total 5000 and progress
        // 1200 give 3.8.
        float distance = (float) ((total - progress) / 1000F);
        StringUtils.toInt(Float.valueOf(distance));
    }

    @Override
    public void onPositionChanged(LatLng latLng) {
    }

    @Override
    public void stop() {
    }
}
