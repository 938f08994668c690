package com.alnolin.train.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 组队跑房间: the open rooms of a race (online/roomList by gametype_id: 1, 3 or 5 km). A room is
 * entered with its password when it has one (online/getAuthorization); "create" opens a room of
 * the race shown (online/createRoom: name, password, how many may join, 2 to 10). Either way the
 * team run opens with the room.
 */
public class TeamRoomActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private int gameType = 1;
    private RoomAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_team_room;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = viewUtils.findView(R.id.NavBar);
        navBar.setupRightTextTitle("创建", "组队跑");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                showCreateDialog();
            }
        });
        adapter = new RoomAdapter(this);
        ListView listView = viewUtils.findView(R.id.listView);
        listView.setEmptyView(viewUtils.findView(R.id.emptyTv));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> enter(adapter.getItem(position)));
        ((RadioGroup) viewUtils.findView(R.id.typeRg)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        loadRooms();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        gameType = checkedId == R.id.km5Rb ? 5 : checkedId == R.id.km3Rb ? 3 : 1;
        loadRooms();
    }

    private void loadRooms() {
        ApiClient.getInstance().fetchGameRoomList("roomList", "", "", gameType, response ->
                ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        adapter.replaceAll(JsonMapUtils.getList(response.getResultMap(), "gamerooms"));
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    /** A room with a password asks for it first. */
    private void enter(Map<String, Object> room) {
        if (JsonMapUtils.getString(room, "room_pass").isEmpty()) {
            authorize(room, "");
            return;
        }
        CommonViewHolder holder = CommonViewHolder.create(this, R.layout.dialog_room_pass);
        Dialog dialog = DialogHelper.getInstance().createDialog(this, holder.getItemView());
        holder.setOnClickListener2(R.id.okTv, v -> {
            dialog.dismiss();
            authorize(room, ((EditText) holder.findView(R.id.passEt)).getText().toString());
        });
        dialog.show();
    }

    private void authorize(Map<String, Object> room, String password) {
        showLoding();
        ApiClient.getInstance().fetchGameRoomAuthorization("getAuthorization", "", "",
                JsonMapUtils.getString(room, "gameroom_id"), password, response -> onRoom(response, room));
    }

    private void showCreateDialog() {
        CommonViewHolder holder = CommonViewHolder.create(this, R.layout.dialog_create_room);
        Dialog dialog = DialogHelper.getInstance().createDialog(this, holder.getItemView());
        holder.setOnClickListener2(R.id.okTv, v -> {
            String name = ((EditText) holder.findView(R.id.nameEt)).getText().toString().trim();
            int people = StringUtils.toInt(((EditText) holder.findView(R.id.numEt)).getText().toString().trim());
            if (name.isEmpty()) {
                ToastUtils.show(ProjectContext.instance, "请输入房间名称");
                return;
            }
            if (people < 2 || people > 10) {
                ToastUtils.show(ProjectContext.instance, "人数为2到10人");
                return;
            }
            dialog.dismiss();
            showLoding();
            ApiClient.getInstance().createGameRoom("createRoom", "", "", people, name,
                    ((EditText) holder.findView(R.id.passEt)).getText().toString(), gameType,
                    response -> onRoom(response, null));
        });
        dialog.show();
    }

    /** The room as the server answers it ("gameroom"), else the row tapped. */
    private void onRoom(ResponseData response, Map<String, Object> row) {
        ApiClient.getInstance().handleResponse(response, code -> {
            closeLoding();
            if (code != NetCacheConfig.ResultCode.SUCCESS) {
                ToastUtils.showException(code);
                return;
            }
            Map<?, ?> room = JsonMapUtils.getMap(response.getResultMap(), "gameroom");
            HashMap<String, Object> info = new HashMap<>();
            if (row != null) {
                info.putAll(row);
            }
            for (Map.Entry<?, ?> e : room.entrySet()) {
                info.put(String.valueOf(e.getKey()), e.getValue());
            }
            startActivity(new Intent(this, TeamRunActivity.class).putExtra("intent_bean", info));
            loadRooms();
        });
    }

    @Override
    public void onClick(View v) {
    }

    /** A room: its name, how many may join, whether it has a password. */
    private static class RoomAdapter extends CommonAdapter<Map<String, Object>> {

        RoomAdapter(Context context) {
            super(context, R.layout.adapter_team_room);
        }

        @Override
        protected void convert(CommonViewHolder holder, Map<String, Object> room, int position) {
            holder.setText2(R.id.nameTv, JsonMapUtils.getString(room, "room_name"));
            holder.setText2(R.id.numTv, JsonMapUtils.getString(room, "allow_person") + "人房");
            holder.setVisible(R.id.lockTv, !JsonMapUtils.getString(room, "room_pass").isEmpty());
        }
    }
}
