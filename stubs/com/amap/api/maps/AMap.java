package com.amap.api.maps;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK, which can't be had here: the map behind a {@link MapView}. It
 * draws no tiles; it keeps the markers, lines, camera, settings and listeners given to it. The
 * camera starts on the location setting ({@code app.location.lat}/{@code .lng}, as the location
 * client reads it).
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(
            Double.parseDouble(System.getProperty("app.location.lat", "23.129163")),
            Double.parseDouble(System.getProperty("app.location.lng", "113.264435"))), 10, 0, 0);
    private OnMapClickListener onMapClickListener;
    AMapGestureListener gestureListener;
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationStyle myLocationStyle;
    boolean trafficEnabled;
    boolean buildingsShown = true;
    boolean indoorMapShown;
    boolean mapTextShown = true;

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** Nothing is drawn, so there is nothing to animate: the camera goes straight there. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void showBuildings(boolean show) {
        this.buildingsShown = show;
    }

    public void showIndoorMap(boolean show) {
        this.indoorMapShown = show;
    }

    public void showMapText(boolean show) {
        this.mapTextShown = show;
    }

    /**
     * A tap on the map view, dx/dy pixels off its centre: the click listener gets the point there,
     * worked out on the Web Mercator plane (256 px world at zoom 0) around the camera target.
     */
    void click(float dx, float dy) {
        if (onMapClickListener == null) {
            return;
        }
        double world = 256 * Math.pow(2, cameraPosition.zoom);
        double lat = Math.toRadians(cameraPosition.target.latitude);
        double x = (cameraPosition.target.longitude + 180) / 360 * world + dx;
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world + dy;
        onMapClickListener.onMapClick(new LatLng(
                Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))),
                x / world * 360 - 180));
    }
}
