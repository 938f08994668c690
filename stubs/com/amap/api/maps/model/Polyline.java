package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AMap map SDK, which can't be had here: a line the map keeps until it is removed. */
public class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;

    /** Made by AMap.addPolyline, which passes the list that holds the map's lines. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
