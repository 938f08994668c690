package com.alnolin.train.fragment;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.alnolin.commonbase.ui.fragment.MapFragment;
import com.alnolin.train.R;
import com.alnolin.train.activity.TeamRunActivity;

/**
 * Base of the team run's map screens: TeamRunActivity as host, the layout's map (R.id.map)
 * without zoom controls, and the map's part of the lifecycle.
 */
abstract class TeamMapFragment extends MapFragment {

    TeamRunActivity host;
    MapView mapView;
    AMap aMap;

    /** Sets up the map, starting at this zoom level. */
    void initMap(Bundle savedInstanceState, float zoom) {
        host = (TeamRunActivity) getActivity();
        mapView = viewHelper.findView(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /** A subclass releases what draws on the map first, then calls this. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }
}
