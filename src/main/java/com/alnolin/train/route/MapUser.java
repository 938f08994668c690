/*
 * Holds one user's entry for a map view: id, name and icon, the exercise values cal, speed,
 * incline and distance, and a position. All of these are kept as strings, alongside the map Marker
 * for that user. Nothing is parsed or validated here, so latitude and longitude must be converted
 * to numbers before they can position anything.
 */
package com.alnolin.train.route;

import com.amap.api.maps.model.Marker;

import java.io.Serializable;

public class MapUser implements Serializable {
    private String user_id;
    private String username;
    private String icon_url;
    private String cal;
    private String speed;
    private String incline;
    private String distance;

    private String latitude;
    private String longitude;

    /**
     * Links this record to a map Marker object, unlike the other fields, which are all strings; it
     * is null until setMarker is called.
     */
    private Marker marker;


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getIncline() {
        return incline;
    }

    public void setIncline(String incline) {
        this.incline = incline;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
