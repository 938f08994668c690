package com.alnolin.train.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.alnolin.train.R;
import com.alnolin.train.map.MarkerMover;
import com.alnolin.train.route.MapUser;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的轨迹: the user's route in the team run as a line, and a marker that moves along each new
 * stretch at the user's speed.
 */
public class RoomRunFragment extends TeamMapFragment implements View.OnClickListener {

    public static final String TAG = RoomRunFragment.class.getName();

    MarkerMover movingMarker;
    Polyline routeLine;
    private int shownPoints;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initMap(savedInstanceState, 17);
        viewHelper.setText(R.id.titleTv, "我的轨迹");
        viewHelper.setOnClickListener(R.id.backTv, this);
    }

    @Override
    protected void initData() {
        movingMarker = new MarkerMover(aMap);
        movingMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_start_d));
        movingMarker.setListener(new RoomRunLocationCallback(this));
        showRoute();
    }

    /** Draws the route so far; the marker runs from the last point it showed to the newest. */
    public void showRoute() {
        if (host.track.isEmpty()) {
            return;
        }
        if (routeLine != null) {
            routeLine.remove();
        }
        routeLine = aMap.addPolyline(new PolylineOptions().addAll(new ArrayList<>(host.track))
                .color(Color.parseColor("#0EFFC9")).width(18f));
        LatLng newest = host.track.get(host.track.size() - 1);
        LatLng from = host.track.get(Math.max(0, shownPoints - 1));
        shownPoints = host.track.size();
        MapUser me = host.members.get(host.userId);
        movingMarker.pause();
        movingMarker.setSpeed(Math.max(1f, StringUtils.toFloat(me.getSpeed())));
        movingMarker.setPath(Arrays.asList(from, newest));
        movingMarker.start();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newest, aMap.getCameraPosition().zoom));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backTv) {
            host.showRun();
        }
    }

    @Override
    public void onDestroyView() {
        movingMarker.destroy();
        super.onDestroyView();
    }
}
