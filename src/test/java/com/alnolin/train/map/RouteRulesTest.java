package com.alnolin.train.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where a point falls on a route (RouteUtils), and search points as map points (LatLngConverter). */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

    private static final List<LatLng> ROUTE = Arrays.asList(new LatLng(0, 0), new LatLng(0, 2), new LatLng(2, 2));

    @Test
    public void aPointBesideTheRouteMeetsItAtItsProjectionOnTheNearestLeg() {
        Pair<Integer, LatLng> nearest = RouteUtils.findNearestPoint(ROUTE, new LatLng(1, 0.5));
        assertEquals(0, (int) nearest.first);
        assertEquals(new LatLng(0, 0.5), nearest.second);

        nearest = RouteUtils.findNearestPoint(ROUTE, new LatLng(1, 2.4));
        assertEquals(1, (int) nearest.first);
        assertEquals(new LatLng(1, 2), nearest.second);
    }

    @Test
    public void pointsBeyondAnEndOrOnAVertexSnapToTheVertex() {
        assertEquals(new LatLng(0, 0), RouteUtils.findNearestPoint(ROUTE, new LatLng(-1, -1)).second);
        Pair<Integer, LatLng> vertex = RouteUtils.findNearestPoint(ROUTE, new LatLng(2, 2));
        assertEquals(2, (int) vertex.first);
        assertEquals(new LatLng(2, 2), vertex.second);
        assertNull(RouteUtils.findNearestPoint(Collections.singletonList(new LatLng(5, 5)), new LatLng(1, 1)));
    }

    @Test
    public void aSearchPointKeepsLatitudeAndLongitude() {
        assertEquals(new LatLng(23.13, 113.26), LatLngConverter.toLatLng(new LatLonPoint(23.13, 113.26)));
    }
}
