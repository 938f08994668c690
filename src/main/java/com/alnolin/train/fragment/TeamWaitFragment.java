package com.alnolin.train.fragment;

import android.view.View;
import android.widget.GridView;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.R;
import com.alnolin.train.activity.TeamRunActivity;
import com.alnolin.train.adapter.FriendAdapter;
import com.alnolin.train.route.MapUser;
import com.alnolin.train.route.RoomSocketClient;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 等待开始: the room's name, race length and members (avatars) while they gather. It connects the
 * room's socket. Only the owner starts, once at least two are in; everyone's run starts with it.
 */
public class TeamWaitFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = TeamWaitFragment.class.getName();

    HashMap<String, Object> roomInfo;
    RoomSocketClient socketClient;
    String userId;
    private TeamRunActivity host;
    private FriendAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_wait;
    }

    @Override
    protected void initView() {
        host = (TeamRunActivity) getActivity();
        adapter = new FriendAdapter(getContext());
        ((GridView) viewHelper.findView(R.id.memberGv)).setAdapter(adapter);
        viewHelper.setOnClickListener(R.id.startTv, this);
    }

    @Override
    protected void initData() {
        roomInfo = host.roomInfo;
        socketClient = host.socketClient;
        userId = host.userId;
        viewHelper.setText(R.id.roomNameTv, JsonMapUtils.getString(roomInfo, "room_name"));
        viewHelper.setText(R.id.targetTv, host.getTargetMeters() / 1000 + "公里");
        viewHelper.setVisible(R.id.startTv, host.isOwner());
        viewHelper.setVisible(R.id.waitTv, !host.isOwner());
        showMembers();
        new TeamWaitSocketTask(this).run();
    }

    /** Avatars of who is in; the owner may start with two or more. */
    public void showMembers() {
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        for (MapUser member : host.members.values()) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("user_id", member.getUser_id());
            row.put("icon_url", member.getIcon_url());
            rows.add(row);
        }
        adapter.replaceAll(rows);
        int allowed = StringUtils.toInt(JsonMapUtils.getString(roomInfo, "allow_person"));
        viewHelper.setText(R.id.numTv, rows.size() + (allowed > 0 ? "/" + allowed : "") + "人");
        viewHelper.setClickable2(R.id.startTv, rows.size() >= 2);
        viewHelper.findView(R.id.startTv).setAlpha(rows.size() >= 2 ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startTv && host.members.size() >= 2) {
            socketClient.send(host.newMessage(TeamRunActivity.TYPE_START));
        }
    }
}
