package com.alnolin.train.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.LatLng;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.train.R;
import com.alnolin.train.fragment.RoomRunFragment;
import com.alnolin.train.fragment.RunRoomMapFragment;
import com.alnolin.train.fragment.RunRoomMapMoreFragment;
import com.alnolin.train.fragment.TeamRunFragment;
import com.alnolin.train.fragment.TeamWaitFragment;
import com.alnolin.train.route.GameData;
import com.alnolin.train.route.MapUser;
import com.alnolin.train.route.RoomSocketClient;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组队跑: one online room ("intent_bean": its gameroom_id, room_name, allow_person, gametype_id =
 * the race in km, user_id of its owner). The room's socket carries who is in it (type 1), the
 * owner's start (2), each member's progress (3: distance in msg.v, position in msg.x/y, calories
 * in msg.z, speed) and finish (4: seconds taken in msg.nextIndex). First the members wait
 * (TeamWaitFragment); after the start everyone runs (TeamRunFragment, with the members on a map,
 * RunRoomMapFragment, and one's own route, RoomRunFragment); one's finish shows the results
 * (RunRoomMapMoreFragment).
 */
public class TeamRunActivity extends BaseActivity implements RoomSocketClient.Listener {

    public static final int TYPE_MEMBERS = 1;
    public static final int TYPE_START = 2;
    public static final int TYPE_PROGRESS = 3;
    public static final int TYPE_FINISH = 4;

    public HashMap<String, Object> roomInfo;
    public String userId;
    public final RoomSocketClient socketClient = new RoomSocketClient();
    /** The room's members by user_id, the user first. */
    public final LinkedHashMap<String, MapUser> members = new LinkedHashMap<>();
    /** Seconds each member that finished took, by user_id. */
    public final Map<String, Integer> finishTimes = new HashMap<>();
    /** The user's own fixes since the start. */
    public final List<LatLng> track = new ArrayList<>();
    public AMapLocation lastLocation;

    private AMapLocationClient locationClient;
    private boolean started;
    private boolean finished;
    private Fragment current;
    private TeamWaitFragment waitFragment;
    private TeamRunFragment runFragment;
    private RunRoomMapFragment membersMapFragment;
    private RoomRunFragment routeFragment;

    @Override
    protected int setContentById() {
        return R.layout.activity_team_run;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        roomInfo = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        userId = AuthManager.getInstance().getCacheValue("user_id");
        MapUser me = new MapUser();
        me.setUser_id(userId);
        me.setUsername(AuthManager.getInstance().getCacheValue("username"));
        me.setIcon_url(AuthManager.getInstance().getCacheValue("icon_url"));
        members.put(userId, me);
        socketClient.addListener(this);
        waitFragment = new TeamWaitFragment();
        show(waitFragment);
    }

    /** The race's length: gametype_id kilometres. */
    public int getTargetMeters() {
        return Math.max(1, StringUtils.toInt(JsonMapUtils.getString(roomInfo, "gametype_id"))) * 1000;
    }

    public boolean isOwner() {
        return userId.equals(JsonMapUtils.getString(roomInfo, "user_id"));
    }

    public boolean isStarted() {
        return started;
    }

    public GameData newMessage(int type) {
        GameData data = new GameData();
        data.setType(type);
        GameData.GameUser user = data.new GameUser();
        MapUser me = members.get(userId);
        user.setUser_id(userId);
        user.setUsername(me.getUsername());
        user.setIcon_url(me.getIcon_url());
        user.setSpeed(me.getSpeed());
        user.setIsowner(isOwner() ? 1 : 0);
        user.setSex(StringUtils.toInt(AuthManager.getInstance().getCacheValue("sex")));
        data.setGameUser(user);
        data.setSession(JsonMapUtils.getString(roomInfo, "gameroom_id"));
        return data;
    }

    @Override
    public void onOpen() {
        // Tells the room who this is; the room answers with its members.
        socketClient.send(newMessage(TYPE_MEMBERS));
    }

    @Override
    public void onMessage(GameData data) {
        if (data.getType() == TYPE_MEMBERS && data.getGameUsers() != null) {
            LinkedHashMap<String, MapUser> now = new LinkedHashMap<>();
            now.put(userId, members.get(userId));
            for (GameData.GameUser user : data.getGameUsers()) {
                MapUser member = members.get(user.getUser_id());
                if (member == null) {
                    member = new MapUser();
                    member.setUser_id(user.getUser_id());
                    member.setDistance("0");
                }
                member.setUsername(user.getUsername());
                member.setIcon_url(user.getIcon_url());
                now.put(user.getUser_id(), member);
            }
            members.clear();
            members.putAll(now);
            waitFragment.showMembers();
            if (runFragment != null) {
                runFragment.updateRanking();
            }
        } else if (data.getType() == TYPE_START) {
            startRun();
        } else if ((data.getType() == TYPE_PROGRESS || data.getType() == TYPE_FINISH)
                && data.getGameUser() != null && !userId.equals(data.getGameUser().getUser_id())) {
            MapUser member = members.get(data.getGameUser().getUser_id());
            if (member == null || data.getMsg() == null) {
                return;
            }
            member.setSpeed(data.getGameUser().getSpeed());
            member.setDistance(String.valueOf((int) data.getMsg().getV()));
            if (data.getMsg().getX() != 0 || data.getMsg().getY() != 0) {
                member.setLatitude(String.valueOf(data.getMsg().getX()));
                member.setLongitude(String.valueOf(data.getMsg().getY()));
            }
            member.setCal(String.valueOf((int) data.getMsg().getZ()));
            if (data.getType() == TYPE_FINISH) {
                finishTimes.put(member.getUser_id(), data.getMsg().getNextIndex());
            }
            if (runFragment != null) {
                runFragment.updateRanking();
            }
            if (membersMapFragment != null && membersMapFragment.isAdded()) {
                membersMapFragment.showMembers();
            }
        }
    }

    @Override
    public void onClosed(String reason) {
        if (!finished) {
            ToastUtils.show(ProjectContext.instance, "房间连接已断开");
        }
    }

    /** The owner's start: everyone's run begins, positions are taken every 2 s. */
    private void startRun() {
        if (started) {
            return;
        }
        started = true;
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(2000);
        option.setNeedAddress(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(location -> {
            if (finished || location.getErrorCode() != 0) {
                return;
            }
            lastLocation = location;
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            track.add(point);
            MapUser me = members.get(userId);
            me.setLatitude(String.valueOf(point.latitude));
            me.setLongitude(String.valueOf(point.longitude));
            if (routeFragment != null && routeFragment.isAdded()) {
                routeFragment.showRoute();
            }
            if (membersMapFragment != null && membersMapFragment.isAdded()) {
                membersMapFragment.showMembers();
            }
        });
        locationClient.startLocation();
        runFragment = new TeamRunFragment();
        show(runFragment);
    }

    /** The user's finish: no more positions; the results. */
    public void onFinished() {
        finished = true;
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        show(new RunRoomMapMoreFragment());
    }

    public void showRun() {
        show(runFragment);
    }

    public void showMembersMap() {
        if (membersMapFragment == null) {
            membersMapFragment = new RunRoomMapFragment();
        }
        show(membersMapFragment);
    }

    public void showRoute() {
        if (routeFragment == null) {
            routeFragment = new RoomRunFragment();
        }
        show(routeFragment);
    }

    /** Pages are added once and then hidden and shown, so the run keeps counting behind a map. */
    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.teamContent, fragment);
        }
        transaction.commitNow();
        current = fragment;
    }

    @Override
    public void onBackPressed() {
        if (started && !finished && current != runFragment) {
            showRun();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        socketClient.removeListener(this);
        socketClient.close();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
