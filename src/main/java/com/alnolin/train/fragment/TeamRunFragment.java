package com.alnolin.train.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.R;
import com.alnolin.train.activity.TeamRunActivity;
import com.alnolin.train.route.GameData;
import com.alnolin.train.route.MapUser;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * 组队跑中: the user's distance (steps of 0.75 m from the step counter), time, speed and place,
 * and the room's ranking: those who finished first by time taken, then the others by distance.
 * Once a second the user's figures go to the room. At the race's length the run ends: the room
 * hears of it, the result is stored (online/updateGameStatis) and the results show.
 */
public class TeamRunFragment extends BaseFragment implements View.OnClickListener, SensorEventListener {

    public static final String TAG = TeamRunFragment.class.getName();
    private static final float STEP_LENGTH = 0.75f;
    /** kcal = km × 60 × factor, as the outdoor run reckons running. */
    private static final float CALORIE_FACTOR = 1.036f;

    /** The user's place in the ranking. */
    static class MemberRecord {
        private int number = 1;

        public int getNumber() {
            return number;
        }
    }

    final MemberRecord myRecord = new MemberRecord();
    private TeamRunActivity host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;
    private SensorManager sensorManager;
    private int steps;
    private int seconds;
    private float distance;
    private boolean done;
    private RankAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_run;
    }

    @Override
    protected void initView() {
        host = (TeamRunActivity) getActivity();
        adapter = new RankAdapter(getContext());
        ((ListView) viewHelper.findView(R.id.rankList)).setAdapter(adapter);
        viewHelper.setOnClickListener(R.id.routeTv, this);
        viewHelper.setOnClickListener(R.id.mapTv, this);
    }

    @Override
    protected void initData() {
        viewHelper.setText(R.id.targetTv, "目标 " + host.getTargetMeters() / 1000 + " 公里");
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepSensor != null) {
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        updateMyData();
        updateRanking();
        timer = new Timer();
        timer.schedule(new TeamRunRefreshTask(this), 1000, 1000);
    }

    /** Each step-counter event is a step. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!done) {
            steps++;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The timer's second (on its own thread): the update runs on the main thread. */
    void refreshData() {
        handler.post(() -> {
            if (!done) {
                seconds++;
                new TeamRunUpdateTask(this).run();
            }
        });
    }

    /** The user's figures, shown and sent to the room; the race's length ends the run. */
    void updateMyData() {
        distance = steps * STEP_LENGTH;
        MapUser me = host.members.get(host.userId);
        float speed = seconds > 0 ? distance / seconds * 3.6f : 0;
        float calorie = distance / 1000f * 60 * CALORIE_FACTOR;
        me.setDistance(String.valueOf((int) distance));
        me.setSpeed(StringUtils.formatDecimal(speed));
        me.setCal(String.valueOf((int) calorie));
        viewHelper.setText(R.id.distanceTv, StringUtils.formatDecimal(distance / 1000f));
        viewHelper.setText(R.id.timeTv, DensityUtil.formatDuration(seconds));
        viewHelper.setText(R.id.speedTv, StringUtils.formatDecimal(speed));
        if (seconds == 0) {
            return;
        }
        boolean reached = distance >= host.getTargetMeters();
        if (reached) {
            host.finishTimes.put(host.userId, seconds);
        }
        GameData data = host.newMessage(reached ? TeamRunActivity.TYPE_FINISH : TeamRunActivity.TYPE_PROGRESS);
        GameData.GameMessage msg = data.new GameMessage();
        msg.setV(distance);
        msg.setZ(calorie);
        msg.setNextIndex(seconds);
        if (host.lastLocation != null) {
            msg.setX((float) host.lastLocation.getLatitude());
            msg.setY((float) host.lastLocation.getLongitude());
        }
        data.setMsg(msg);
        host.socketClient.send(data);
        if (reached) {
            finish(calorie);
        }
    }

    /** Finished first by time taken, then by distance; the user's place into myRecord. */
    public void updateRanking() {
        List<MapUser> ranking = new ArrayList<>(host.members.values());
        Collections.sort(ranking, (a, b) -> {
            Integer ta = host.finishTimes.get(a.getUser_id());
            Integer tb = host.finishTimes.get(b.getUser_id());
            if (ta != null || tb != null) {
                return ta == null ? 1 : tb == null ? -1 : ta - tb;
            }
            return StringUtils.toInt(b.getDistance()) - StringUtils.toInt(a.getDistance());
        });
        myRecord.number = ranking.indexOf(host.members.get(host.userId)) + 1;
        adapter.replaceAll(ranking);
    }

    private void finish(float calorie) {
        done = true;
        timer.cancel();
        sensorManager.unregisterListener(this);
        JSONObject gameData = new JSONObject();
        try {
            gameData.put("distance", (int) distance);
            gameData.put("endTime", seconds);
            gameData.put("calorie", (int) calorie);
            if (host.lastLocation != null) {
                gameData.put("latitude", host.lastLocation.getLatitude());
                gameData.put("longitude", host.lastLocation.getLongitude());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiClient.getInstance().updateGameStatistics("updateGameStatis",
                StringUtils.toInt(JsonMapUtils.getString(host.roomInfo, "gameroom_id")), "1", gameData.toString(),
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    if (code != com.ralrolor.projectframe.NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.showException(code);
                    }
                    host.onFinished();
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.routeTv) {
            host.showRoute();
        } else if (v.getId() == R.id.mapTv) {
            host.showMembersMap();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /** A row of the ranking: place, avatar, name, distance (or the time taken once finished). */
    private class RankAdapter extends CommonAdapter<MapUser> {

        RankAdapter(Context context) {
            super(context, R.layout.adapter_team_rank);
        }

        @Override
        protected void convert(CommonViewHolder holder, MapUser member, int position) {
            holder.setText2(R.id.numTv, String.valueOf(position + 1));
            ImageLoader.loadDefaultHead(context, member.getIcon_url(), (ImageView) holder.findView(R.id.headIcon));
            holder.setText2(R.id.nameTv, member.getUsername());
            Integer time = host.finishTimes.get(member.getUser_id());
            holder.setText2(R.id.distanceTv, time != null ? "完成 " + DensityUtil.formatDuration(time)
                    : StringUtils.formatDecimal(StringUtils.toInt(member.getDistance()) / 1000f) + "公里");
        }
    }
}
