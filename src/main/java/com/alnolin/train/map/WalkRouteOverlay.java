/*
 * Draws an AMap walking route as a single polyline through the points of every step of a WalkPath.
 * The constructor stores the map and converts both endpoints to LatLng in the inherited fields.
 * draw then builds the line, adds start and end markers through the base class, puts the line on
 * the map and records it in the inherited polylines list.
 */
package com.alnolin.train.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.alnolin.train.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends BaseRouteOverlay {
	private WalkPath walkPath;
    private PolylineOptions mPolylineOptions;
    private BitmapDescriptor startIcon2 = null;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
			LatLonPoint lp1, LatLonPoint lp2) {
		super(context);
		this.map = amap;
		this.walkPath = path;
		startPoint = LatLngConverter.toLatLng(lp1);
		endPoint = LatLngConverter.toLatLng(lp2);

	}

	/**
	 * 添加行走SegmentList信息
	 * 
	 */
	public void draw() {
        // The start icon is loaded from resources once and kept for later draws.
        if (startIcon2 == null) {
            startIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_start_d);
        }
        mPolylineOptions = null;
        // Each draw starts with empty options so earlier points are not added twice; lines drawn
        // before stay on the map and in polylines.
        mPolylineOptions = new PolylineOptions();

        // 顏色
        mPolylineOptions.color(Color.parseColor("#0EFFC9")).width(18f);
        try {
            List<WalkStep> segmentList = walkPath.getSteps();
            for (int i = 0; i < segmentList.size(); i++) {
                WalkStep segment = segmentList.get(i);
                LatLngConverter.toLatLng(segment.getPolyline().get(0));

                List<LatLng> latLngs = new ArrayList<>();
                for (LatLonPoint point : segment.getPolyline()) {
                    latLngs.add(LatLngConverter.toLatLng(point));
                }
                // All steps' points go into one line in order, so the last point of a step joins
                // straight to the first point of the next.
                mPolylineOptions.addAll(latLngs);
            }
            // Markers are added before the line, so they are already on the map if adding the
            // polyline fails.
            addStartEndMarkers();
            if (mPolylineOptions != null) {
                Polyline polyline = map.addPolyline(mPolylineOptions);
                if (polyline != null) {
                    // Each added line is kept in the inherited polylines list.
                    polylines.add(polyline);
                }
            }
        } catch (Throwable e){
            // Any failure, such as a null path or an empty step, is only printed, leaving whatever
            // was already added on the map.
            e.printStackTrace();
        }
    }
}
