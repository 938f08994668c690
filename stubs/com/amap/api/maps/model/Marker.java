package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for the AMap map SDK, which can't be had here: a marker that the map keeps in its list
 * until it is removed.
 */
public class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object object;

    /** Made by AMap.addMarker, which passes the list that holds the map's markers. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        owner.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        owner.remove(this);
    }

    /** Removes the marker and lets go of its icon and object. */
    public void destroy() {
        remove();
        icon = null;
        object = null;
    }
}
