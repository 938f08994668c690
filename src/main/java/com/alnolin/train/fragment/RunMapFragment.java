package com.alnolin.train.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.OssManager;
import com.alnolin.commonbase.ui.fragment.MapFragment;
import com.alnolin.train.R;
import com.alnolin.train.activity.RuningActivity;
import com.alnolin.train.route.ExerciseStats;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The map of an outdoor run. It takes a fix every 2 s and, while the run goes on, hands each to
 * the host (the panel counts it) and draws it onto the track. The panel's figures show at the
 * bottom. When the run ends the track is drawn into a picture under recordPath, uploaded, and the
 * run reported (RunUploadCallback); the server's answer ends in resultMap.
 */
public class RunMapFragment extends MapFragment implements View.OnClickListener {

    public static final String TAG = RunMapFragment.class.getName();

    /** 0 run, 1 walk, 2 ride: reported as type runType + 2. */
    int runType;
    ExerciseStats runData = new ExerciseStats();
    /** Folder of this run's record files; deleted once the run is reported. */
    String recordPath;
    /** What index/reportSport answered, once the run is stored. */
    Map<String, Object> resultMap;

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private AMapLocation lastLocation;
    private final List<LatLng> track = new ArrayList<>();
    private Polyline routeLine;
    private boolean paused;
    private boolean finished;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mapView = viewHelper.findView(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        viewHelper.setOnClickListener(R.id.backIv, this);
        viewHelper.setOnClickListener(R.id.doneTv, this);
    }

    @Override
    protected void initData() {
        runType = getArguments() == null ? 0 : getArguments().getInt("intent_int", 0);
        recordPath = new File(getActivity().getExternalFilesDir(null), "run/" + System.currentTimeMillis()).getAbsolutePath();
        showStats(runData);

        locationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(2000);
        option.setNeedAddress(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this::onLocationChanged);
        locationClient.startLocation();
    }

    private void onLocationChanged(AMapLocation location) {
        if (paused || finished || location.getErrorCode() != 0) {
            return;
        }
        ((RuningActivity) getActivity()).onLocationChanged(lastLocation, location);
        lastLocation = location;
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        if (track.isEmpty()) {
            aMap.addMarker(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_start_d)).title("起点"));
        }
        track.add(point);
        if (routeLine != null) {
            routeLine.remove();
        }
        routeLine = aMap.addPolyline(new PolylineOptions().addAll(track).color(Color.parseColor("#0EFFC9")).width(18f));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, aMap.getCameraPosition().zoom));
    }

    /**
     * A pause stops counting fixes; the first fix after it starts a new leg, so the way walked in
     * the pause is not counted.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            lastLocation = null;
        }
        viewHelper.setText(R.id.stateTv, paused ? "已暂停" : "运动中");
    }

    public boolean isFinished() {
        return finished;
    }

    public void showStats(ExerciseStats data) {
        runData = data;
        viewHelper.setText(R.id.distanceTv, StringUtils.formatDecimal(data.getDistance() / 1000f));
        viewHelper.setText(R.id.timeTv, DensityUtil.formatDuration(data.getTime()));
        viewHelper.setText(R.id.peisuTv, data.getDistance() > 0 ? DensityUtil.formatPace(data.getCurrPeiSu()) : "00'00''");
        viewHelper.setText(R.id.calorieTv, String.valueOf((int) data.getCalorie()));
    }

    /** The run is over: no more fixes; the end is marked, the result shown and uploaded. */
    public void finishRun(ExerciseStats data) {
        finished = true;
        locationClient.stopLocation();
        showStats(data);
        if (!track.isEmpty()) {
            aMap.addMarker(new MarkerOptions().position(track.get(track.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_end_d)).title("终点"));
        }
        viewHelper.setText(R.id.stateTv, "已完成");
        viewHelper.setVisible(R.id.backIv, false);
        viewHelper.setVisible(R.id.doneTv, true);
        uploadVideo();
    }

    /**
     * Draws the track into track.png under recordPath and uploads it; RunUploadCallback then
     * reports the run with the picture's key, or offers to try again.
     */
    void uploadVideo() {
        DialogHelper.getInstance().showLoading(getActivity());
        String objectKey = "Android/pic/" + AuthManager.getInstance().getCacheValue("user_id")
                + "/run_" + System.currentTimeMillis() + ".png";
        RunUploadCallback callback = new RunUploadCallback(this, objectKey);
        try {
            File picture = drawTrack();
            OssManager.getInstance().upload(picture.getAbsolutePath(), objectKey, callback);
        } catch (IOException e) {
            DialogHelper.getInstance().dismissLoading();
            callback.onFailure(e.getMessage());
        }
    }

    /** The track scaled into a square picture, north up. */
    private File drawTrack() throws IOException {
        int size = 600;
        int margin = 40;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (LatLng p : track) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-9);
        Path path = new Path();
        for (int i = 0; i < track.size(); i++) {
            float x = (float) (margin + (track.get(i).longitude - minLng) / span * (size - 2 * margin));
            float y = (float) (size - margin - (track.get(i).latitude - minLat) / span * (size - 2 * margin));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.parseColor("#0EFFC9"));
        canvas.drawPath(path, paint);

        File folder = new File(recordPath);
        folder.mkdirs();
        File file = new File(folder, "track.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bitmap.recycle();
        return file;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIv) {
            ((RuningActivity) getActivity()).showPanel();
        } else if (v.getId() == R.id.doneTv) {
            getActivity().finish();
        }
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mapView.onDestroy();
    }
}
