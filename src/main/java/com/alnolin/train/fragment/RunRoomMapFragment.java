package com.alnolin.train.fragment;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.alnolin.train.R;
import com.alnolin.train.route.MapUser;
import com.alnolin.train.route.RoomSocketClient;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

/**
 * 队友位置: where each member of the room is, a marker each (titled with the name), from the
 * positions the room passes on; the map follows the user. It makes sure the room's socket is
 * connected.
 */
public class RunRoomMapFragment extends TeamMapFragment implements View.OnClickListener {

    public static final String TAG = RunRoomMapFragment.class.getName();

    RoomSocketClient socketClient;
    String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initMap(savedInstanceState, 16);
        viewHelper.setText(R.id.titleTv, "队友位置");
        viewHelper.setOnClickListener(R.id.backTv, this);
    }

    @Override
    protected void initData() {
        socketClient = host.socketClient;
        userId = host.userId;
        new RunRoomSocketTask(this, JsonMapUtils.getString(host.roomInfo, "gameroom_id")).run();
        showMembers();
    }

    /** Members without a position yet get no marker. */
    public void showMembers() {
        for (MapUser member : host.members.values()) {
            if (StringUtils.isEmpty(member.getLatitude())) {
                continue;
            }
            LatLng position = new LatLng(Double.parseDouble(member.getLatitude()), Double.parseDouble(member.getLongitude()));
            if (member.getMarker() == null) {
                member.setMarker(aMap.addMarker(new MarkerOptions().position(position).title(member.getUsername())));
            } else {
                member.getMarker().setPosition(position);
            }
            if (userId.equals(member.getUser_id())) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, aMap.getCameraPosition().zoom));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backTv) {
            host.showRun();
        }
    }
}
