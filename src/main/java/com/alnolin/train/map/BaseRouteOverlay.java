/*
 * Manages a route drawn on an AMap map. It holds the map, the start and end points, and the
 * markers and polylines drawn. It adds start and end markers, clears everything it drew, and fits
 * the camera to the two end points. The constructor sets none of these fields, so map, startPoint
 * and endPoint must be assigned before addStartEndMarkers or zoomToFit can do anything.
 */
package com.alnolin.train.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.alnolin.train.R;

import java.util.ArrayList;
import java.util.List;

public class BaseRouteOverlay {

    protected AMap map;
    protected Marker startMarker;
    protected Marker endMarker;
    protected List<Marker> markers = new ArrayList<Marker>();
    protected List<Polyline> polylines = new ArrayList<Polyline>();
    protected LatLng startPoint;
    protected LatLng endPoint;

    public BaseRouteOverlay(Context context) {

    }

    /**
     * Cached bitmaps released by clearOverlays; each is recycled and then set to null, so repeated
     * clears skip the ones already freed.
     */
    private Bitmap startIcon, endIcon, pathIcon, currentIcon, tailIcon;

    /**
     * 添加起点、终点图标
     */
    protected void addStartEndMarkers() {
        startMarker = map.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_start_d))
                .title("起点"));

        endMarker =  map.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_end_d))
                .title("终点"));
    }

    public void clearOverlays() {
        // Each removal is guarded because either end marker is null until addStartEndMarkers has
        // run.
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker mark : markers) {
            mark.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        if (startIcon != null) {
            startIcon.recycle();
            startIcon = null;
        }
        if (endIcon != null) {
            endIcon.recycle();
            endIcon = null;
        }
        if (pathIcon != null) {
            pathIcon.recycle();
            pathIcon = null;
        }
        if (currentIcon != null) {
            currentIcon.recycle();
            currentIcon = null;
        }
        if (tailIcon != null) {
            tailIcon.recycle();
            tailIcon = null;
        }
    }

    /**
     * 调整地图视野,使用户可以在一个视图中看到起点和终点
     */
    public void zoomToFit(int padding) {
        if (this.startPoint == null) {
            return;
        }
        if (map == null) {
            return;
        }
        // When startPoint and map are present, a null endPoint throws inside this block and is
        // caught, so the camera simply stays where it was; any other failure from building the
        // bounds or moving the camera is printed the same way.
        try {
            LatLngBounds.Builder b = LatLngBounds.builder();
            b.include(new LatLng(startPoint.latitude, startPoint.longitude));
            b.include(new LatLng(endPoint.latitude, endPoint.longitude));

            LatLngBounds bounds = b.build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
