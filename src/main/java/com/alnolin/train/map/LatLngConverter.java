/*
 * Converts a search-service LatLonPoint into the map LatLng type, keeping latitude and longitude.
 */
package com.alnolin.train.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

class LatLngConverter {
    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
