package com.alnolin.train.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.alnolin.train.map.MarkerMover;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 比赛结果: the room's finishers as online/roomStatis stores them (each "game_data" holding
 * distance, endTime in seconds, calorie), fastest first, read again every 3 s until every member
 * is in. Above them the user's route is run again by a marker that the map follows, until the map
 * is touched.
 */
public class RunRoomMapMoreFragment extends TeamMapFragment implements View.OnClickListener {

    public static final String TAG = RunRoomMapMoreFragment.class.getName();

    boolean mapTouched;
    float zoomLevel = 16;
    private MarkerMover replay;
    private Timer timer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResultAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initMap(savedInstanceState, zoomLevel);
        aMap.setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onDoubleTap(float x, float y) {
            }

            @Override
            public void onSingleTap(float x, float y) {
            }

            @Override
            public void onFling(float velocityX, float velocityY) {
            }

            @Override
            public void onScroll(float distanceX, float distanceY) {
            }

            @Override
            public void onLongPress(float x, float y) {
            }

            @Override
            public void onDown(float x, float y) {
                mapTouched = true;
            }

            @Override
            public void onUp(float x, float y) {
            }

            @Override
            public void onMapStable() {
            }
        });
        adapter = new ResultAdapter(getContext());
        ((ListView) viewHelper.findView(R.id.resultList)).setAdapter(adapter);
        viewHelper.setOnClickListener(R.id.doneTv, this);
    }

    @Override
    protected void initData() {
        if (!host.track.isEmpty()) {
            replay = new MarkerMover(aMap);
            replay.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_map_start_d));
            replay.setListener(new RunRoomMapMoreLocationCallback(this));
            replay.setPath(new ArrayList<>(host.track));
            // A quick replay: 30 km/h.
            replay.setSpeed(30);
            replay.start();
        }
        timer = new Timer();
        timer.schedule(new RunRoomMapMoreRefreshTask(this), 0, 3000);
    }

    /** On the timer's thread: asks the server; the answer comes on the main thread. */
    void refreshData() {
        handler.post(() -> ApiClient.getInstance().fetchRoomStatistics("roomStatis",
                JsonMapUtils.getString(host.roomInfo, "gameroom_id"), response ->
                        ApiClient.getInstance().handleResponse(response, code -> {
                            if (code == NetCacheConfig.ResultCode.SUCCESS && isAdded()) {
                                showResults(JsonMapUtils.getList(response.getResultMap(), "statis"));
                            }
                        })));
    }

    private void showResults(List<Map<String, Object>> statis) {
        List<HashMap<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> row : statis) {
            HashMap<String, Object> result = new HashMap<>(row);
            try {
                result.putAll(JsonMapUtils.parseJson(JsonMapUtils.getString(row, "game_data")));
            } catch (Exception e) {
                continue;
            }
            results.add(result);
        }
        Collections.sort(results, new RunRoomMapMoreTimeComparator(this));
        adapter.replaceAll(results);
        if (results.size() >= host.members.size() && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doneTv) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        if (replay != null) {
            replay.destroy();
        }
        super.onDestroyView();
    }

    /** Place, avatar, name, time taken, distance. */
    private static class ResultAdapter extends CommonAdapter<HashMap<String, Object>> {

        ResultAdapter(Context context) {
            super(context, R.layout.adapter_team_rank);
        }

        @Override
        protected void convert(CommonViewHolder holder, HashMap<String, Object> item, int position) {
            holder.setText2(R.id.numTv, String.valueOf(position + 1));
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
            holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
            holder.setText2(R.id.distanceTv, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(item, "endTime")))
                    + "  " + StringUtils.formatDecimal(StringUtils.toInt(JsonMapUtils.getString(item, "distance")) / 1000f) + "公里");
        }
    }
}
