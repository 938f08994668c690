/*
 * Finds where a point falls on a path of LatLng points: the index of the nearest segment's start
 * and the closest point on that segment. Latitude and longitude are treated as flat coordinates,
 * so the distances compared are in degrees, not metres. The result is null for an empty path, or
 * for a one-point path that does not contain the point.
 */
package com.alnolin.train.map;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteUtils {

    /**
     * Finds the segment of the path closest to p and the nearest point on it.
     */
    public static Pair<Integer, LatLng> findNearestPoint(List<LatLng> latLngList, LatLng p){
        ArrayList<Coord> pathPoints = new ArrayList<>();
        int i=0;
        // If p equals a path vertex by LatLng.equals, that vertex's index is returned at once,
        // together with p itself.
        for (LatLng pathPoint: latLngList){
            pathPoints.add(new Coord(pathPoint.latitude,pathPoint.longitude));
            if (pathPoint.equals(p)){
                return new Pair<>(i, p);
            }
            i++;
        }

        Coord point = new Coord(p.latitude,p.longitude);
        Pair<Integer, Coord> nearest = null;
        if (pathPoints.size() >= 2) {
            Coord segStart = null;
            double minDist = 0.0;
            int index = 0;
            // Each segment runs from index to index + 1, and segStart carries over from the
            // previous step.
            while (index < pathPoints.size() - 1) {
                if (index == 0) {
                    segStart = pathPoints.get(index);
                    if (segStart.equals(point)) {
                        nearest = new Pair<>(index, point);
                        break;
                    }
                }
                int next = index + 1;
                Coord segEnd = pathPoints.get(next);
                if (segEnd.equals(point)) {
                    nearest = new Pair<>(next, point);
                    break;
                }
                double dLat = segEnd.latitude - segStart.latitude;
                double pLat = point.latitude - segStart.latitude;
                double dLng = segEnd.longitude - segStart.longitude;
                double pLng = point.longitude - segStart.longitude;
                // projection of the point onto the segment direction
                double dot = dLng * pLng + dLat * pLat;
                Pair<Double, Coord> candidate;
                // A non-positive dot product means the segment start is nearest. This also covers
                // a zero-length segment, whose dot product is 0, so no division by zero occurs.
                if (dot <= 0.0) {
                    candidate = new Pair<>(Math.sqrt(pLng * pLng + pLat * pLat),
                            new Coord(segStart.latitude, segStart.longitude));
                } else {
                    double lengthSquared = dLng * dLng + dLat * dLat;
                    // A dot product of at least the squared length means the projection falls past
                    // the end, so the end vertex is nearest.
                    if (dot >= lengthSquared) {
                        double eLat = point.latitude - segEnd.latitude;
                        double eLng = point.longitude - segEnd.longitude;
                        candidate = new Pair<>(Math.sqrt(eLng * eLng + eLat * eLat),
                                new Coord(segEnd.latitude, segEnd.longitude));
                    } else {
                        // Otherwise the foot of the perpendicular is used. Example: for the
                        // segment from (lat 0, lng 0) to (lat 0, lng 2) and the point (1, 1), dot
                        // = 2, squared length = 4 and ratio 0.5, giving projection (0, 1) at
                        // distance 1.
                        double ratio = dot / lengthSquared;
                        double projLat = dLat * ratio + segStart.latitude;
                        double projLng = dLng * ratio + segStart.longitude;
                        double offLat = point.latitude - projLat;
                        double offLng = projLng - point.longitude;
                        candidate = new Pair<>(Math.sqrt(offLng * offLng + offLat * offLat),
                                new Coord(projLat, projLng));
                    }
                }
                // Strict comparison keeps the earlier segment on ties, so a point equally near two
                // segments reports the lower index.
                if (nearest == null || minDist > candidate.first) {
                    minDist = candidate.first;
                    nearest = new Pair<>(index, candidate.second);
                }
                index = next;
                segStart = segEnd;
            }
        }

        Pair<Integer, LatLng> finPoint = null;
        if(nearest != null){
            finPoint = new Pair<>(nearest.first,  new LatLng(nearest.second.latitude, nearest.second.longitude));
        }
        return finPoint;
    }


    public static class Coord {
        public double latitude;
        public double longitude;

        public Coord(){

        }
        public Coord(double lat,double lon){
            this.latitude = lat;
            this.longitude = lon;
        }
    }
}
