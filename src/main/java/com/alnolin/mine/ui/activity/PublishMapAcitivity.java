/*
 * Shows a map screen in one of two modes, read from the "actType" extra: picking a point, where
 * the user taps the map and submits it as the activity result, or viewing a point passed in as
 * latitude and longitude extras. initView(Bundle) reads the mode and any coordinates. initData
 * then configures the map once and either marks the given point and moves the camera there after a
 * delay, or centres on the location held by BaseContext. Map taps go to onMapClick, which keeps a
 * single marker and overwrites the coordinates that onClick later returns. The lifecycle overrides
 * forward each event to the MapView.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

public class PublishMapAcitivity extends BaseActivity implements AMap.OnMapClickListener {
    private MapView mapView;
    private AMap aMap;
    private CommonNavBar navBar;
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * The only marker on the map; it is removed and re-added whenever a new point is shown.
     */
    private Marker marker;
    private boolean gestureActive;
    private float zoomLevel;
    /**
     * Carries the delayed camera move posted in initData; onDestroy clears it so the move cannot
     * run against a destroyed map.
     */
    private final Handler handler = new Handler();
    private int actType = 0;//0为发活动，1为查看信息

    @Override
    protected int setContentById() {
        return R.layout.activity_activity_publish_map;
    }

    /**
     * This variant stays empty; setup happens in initView(Bundle), which has the saved state that
     * MapView.onCreate takes.
     */
    @Override
    protected void initView() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mapView = (MapView) viewUtils.getView(R.id.map);
        mapView.onCreate(savedInstanceState);
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("地图位置");
        // When the extra is absent the default 0 selects picking mode, and latitude and longitude
        // then stay 0 until the user taps the map.
        actType = getIntent().getIntExtra("actType", 0);
        if (actType != 0) {
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);
        }
    }

    @Override
    protected void initData() {
        // Only picking mode shows the submit button, so only that mode can return a result.
        if (actType == 0) {
            viewUtils.setVisible(R.id.submit, true);
        } else {
            viewUtils.setVisible(R.id.submit, false);
        }
        //初始化地图控制器对象
        if (aMap == null) {
            // The null check means the map is configured only once, even if initData runs again.
            aMap = mapView.getMap();
            //设置地图点击事件
            aMap.setOnMapClickListener(this);
            Log.i("Debug-I", "aMap   setOnPOIClickListener");
            aMap.getUiSettings().setZoomControlsEnabled(false);
            //关闭建筑物显示
            aMap.showBuildings(false);
            //设置地图模式
            aMap.setMapType(1);
            //添加地图手势监听
            aMap.setAMapGestureListener(new AMapGestureListener() {
                @Override
                public void onDoubleTap(float arg0, float arg1) {
                }

                @Override
                public void onDown(float arg0, float arg1) {
                    gestureActive = true;
                }

                @Override
                public void onFling(float arg0, float arg1) {
                }

                @Override
                public void onLongPress(float arg0, float arg1) {
                }

                @Override
                public void onMapStable() {
                }

                @Override
                public void onScroll(float arg0, float arg1) {
                }

                @Override
                public void onSingleTap(float arg0, float arg1) {
                }

                @Override
                public void onUp(float arg0, float arg1) {
                    zoomLevel = aMap.getCameraPosition().zoom;
                    gestureActive = true;
                }
            });
            //显示实时交通状况
            aMap.showIndoorMap(false);
            aMap.setTrafficEnabled(true);
            //定位样式
            MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationType(1);
            myLocationStyle.strokeWidth(0);
            // An alpha of 0 makes the stroke and fill fully transparent, so no accuracy circle is
            // drawn around the location dot.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的的Style
            aMap.setMyLocationEnabled(true);//设置为true表示啟动定位图层，false表示定位图层不啟动
            if (actType != 0) {
                // marker is normally still null here; the check covers a marker left from an
                // earlier setup.
                if (marker != null) {
                    marker.remove();
                }
                MarkerOptions options = new MarkerOptions();
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_end_d));
                //将经度、纬度转换为LatLng 对象，并设置成 Marker 的经纬度位置
                options.position(new LatLng(latitude, longitude));
                marker = aMap.addMarker(options);
                // The runnable reads the fields when it runs, 1500 ms later, so a tap in the
                // meantime changes where the camera goes. The target uses zoom 16 with tilt and
                // bearing 0.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //移动地图中心点
                        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 16, 0, 0)));
                    }
                }, 1500L);
            } else {
                // Picking mode centres on the last location held in BaseContext.instance2 at zoom
                // 16. If no location is held, the camera stays where the map starts.
                if (BaseContext.instance2.location != null) {
                    changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(BaseContext.instance2.location.getLatitude(), BaseContext.instance2.location.getLongitude()), 16, 0, 0)));
                }
            }
        }
    }

    /**
     * 移动地图中心点
     */
    private void changeCamera(CameraUpdate update) {
        Log.e("changeCamera", actType + "|" + update.toString());
        aMap.moveCamera(update);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            // A coordinate of exactly 0 counts as "not chosen". For example, latitude 0 with
            // longitude 113 shows the toast instead of returning.
            if (latitude != 0 && longitude != 0) {
                Intent intent = new Intent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // The caller reads the chosen point from the "latitude" and "longitude" extras of
                // this result.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.show(ProjectContext.appContext, "请选择活动所在位置");
            }
        }
    }

    /**
     * 重写 onDestroy()
     */
    @Override
    public void onDestroy() {
        // Pending callbacks are removed first so that none runs after the map view is torn down
        // below.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Each tap replaces the previous marker instead of adding another.
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_end_d));
        //将经度、纬度转换为LatLng 对象，并设置成 Marker 的经纬度位置
        options.position(latLng);
        marker = aMap.addMarker(options);
        // The stored coordinates change in either mode, but only picking mode has the submit
        // button that returns them.
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        Log.e("经纬度", " 当前经度 " + longitude + "当前纬度:" + latitude);
    }

    /**
     * 重写 onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 重写 onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 重写 onSaveInstanceState(Bundle outState)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
