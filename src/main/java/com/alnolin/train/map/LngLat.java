/*
 * Longitude/latitude value with no setters, used as the animated value when a marker moves; unlike
 * LatLng, its constructor takes longitude first.
 */
package com.alnolin.train.map;

public class LngLat {
    private double lng;
    private double lat;
    public LngLat(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }
    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }


    /**
     * Prints both fields, e.g. LngLat{lng=116.4, lat=39.9}.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("LngLat{")
                .append("lng=")
                .append(lng)
                .append(", lat=")
                .append(lat)
                .append('}')
                .toString();
    }
}
