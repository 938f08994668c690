package com.jw.im.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.chat.adapter.GroupMemberAdapter;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;
import com.tencent.qcloud.presentation.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员："intent_string" 是群 id。The group's owner also gets an add tile (friends picked in
 * AddTrainFriendActivity join at once, and the group is told) and a remove tile
 * (DelGroupMemberActivity); other members invite through GroupAddMemberActivity.
 */
public class GroupMemberActivity extends BaseActivity {

    private static final int REQUEST_ADD = 200;
    private static final int REQUEST_DEL = 300;

    /** Of the notices sent for the members just added: how many answered, how many were sent. */
    int finishedCount;
    int totalCount;

    private String groupId;
    private String owner = "";
    private CommonNavBar navBar;
    private GroupMemberAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initView() {
        groupId = getIntent().getStringExtra("intent_string");
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setupRightTextTitle("邀请", "群成员");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                startActivity(new Intent(this, GroupAddMemberActivity.class).putExtra("intent_string", groupId));
            }
        });
        RecyclerView recyclerView = (RecyclerView) viewUtils.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new GroupMemberAdapter(this, groupId);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<String> ids = new ArrayList<>();
        ids.add(groupId);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                loadMembers();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                owner = infos.get(0).getGroupOwner();
                loadMembers();
            }
        });
    }

    private boolean isOwner() {
        return AuthManager.getInstance().getCacheValue("user_id").equals(owner);
    }

    private void loadMembers() {
        loadMembers(groupId, members -> {
            navBar.setTitle("群成员(" + members.size() + ")");
            List<Map<String, Object>> tiles = new ArrayList<>(members);
            if (isOwner()) {
                tiles.add(Collections.singletonMap("add", (Object) "1"));
                tiles.add(Collections.singletonMap("add", (Object) "2"));
            }
            adapter.replaceItems(tiles);
        });
    }

    /**
     * The members of the IM group, each as the server lists it (group/searchMembers, page after
     * page until a page comes back empty) or, where it does not, by its IM profile; the server's
     * list alone when the IM does not know the group.
     */
    static void loadMembers(String groupId, MembersCallback callback) {
        loadPage(groupId, 1, new ArrayList<>(), rows -> TIMGroupManagerExt.getInstance().getGroupMembers(groupId,
                new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int code, String desc) {
                        callback.onMembers(rows);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> infos) {
                        List<String> users = new ArrayList<>();
                        for (TIMGroupMemberInfo info : infos) {
                            users.add(info.getUser());
                        }
                        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int code, String desc) {
                                callback.onMembers(rows);
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> profiles) {
                                List<Map<String, Object>> members = new ArrayList<>();
                                for (TIMUserProfile profile : profiles) {
                                    Map<String, Object> member = new HashMap<>();
                                    member.put("user_id", profile.getIdentifier());
                                    member.put("username", profile.getNickName());
                                    member.put("icon_url", profile.getFaceUrl());
                                    for (Map<String, Object> row : rows) {
                                        if (profile.getIdentifier().equals(JsonMapUtils.getString(row, "user_id"))) {
                                            member = row;
                                        }
                                    }
                                    members.add(member);
                                }
                                callback.onMembers(members);
                            }
                        });
                    }
                }));
    }

    private static void loadPage(String groupId, int page, List<Map<String, Object>> members, MembersCallback callback) {
        ApiClient.getInstance().searchMembers("searchMembers", groupId, "", page, response ->
                ApiClient.getInstance().handleResponse(response, code -> {
                    if (code != NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.showException(code);
                        callback.onMembers(members);
                        return;
                    }
                    List<Map<String, Object>> rows = JsonMapUtils.getList(response.getResultMap(), "members");
                    if (rows == null || rows.isEmpty()) {
                        callback.onMembers(members);
                    } else {
                        members.addAll(rows);
                        loadPage(groupId, page + 1, members, callback);
                    }
                }));
    }

    interface MembersCallback {
        void onMembers(List<Map<String, Object>> members);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD && data != null) {
            List<Map<String, Object>> friends = (List<Map<String, Object>>) data.getSerializableExtra("intent_int");
            if (friends != null && !friends.isEmpty()) {
                addMembers(friends);
            }
        } else if (requestCode == REQUEST_DEL) {
            loadMembers();
        }
    }

    /**
     * Each friend joins on the server and in the IM group, then a notice (userAction 23) tells
     * the group. The loading closes once every friend has an answer, failed or not.
     */
    private void addMembers(List<Map<String, Object>> friends) {
        showLoding();
        finishedCount = 0;
        totalCount = friends.size();
        for (Map<String, Object> friend : friends) {
            final String userId = JsonMapUtils.getString(friend, "user_id");
            final String name = JsonMapUtils.getString(friend, "username");
            final GroupMemberCountCallback callback = new GroupMemberCountCallback(this);
            ApiClient.getInstance().addChatroomMember("addChatroomMember", groupId, userId, response ->
                    ApiClient.getInstance().handleResponse(response, code -> {
                        if (code != NetCacheConfig.ResultCode.SUCCESS) {
                            callback.onError(-1, code.getMessage());
                            return;
                        }
                        List<String> users = new ArrayList<>();
                        users.add(userId);
                        TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, users, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                callback.onError(i, s);
                            }

                            @Override
                            public void onSuccess() {
                                TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId)
                                        .sendMessage(groupNotice(23, owner, userId, groupId, name + "加入了群聊"), callback);
                            }
                        });
                    }));
        }
    }

    /**
     * A group notice as CustomMessage reads it: userAction, ownerId, userId, groupId, msg.
     */
    static TIMMessage groupNotice(int userAction, String ownerId, String userId, String groupId, String msg) {
        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject json = new JSONObject();
            json.put("userAction", userAction);
            json.put("ownerId", ownerId);
            json.put("userId", userId);
            json.put("groupId", groupId);
            json.put("msg", msg);
            elem.setData(json.toString().getBytes(Charset.forName("UTF-8")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    /**
     * Closes the loading and shows the members as they are now.
     */
    @Override
    public void closeLoding() {
        super.closeLoding();
        loadMembers();
    }

    @Override
    public void onClick(View v) {
    }
}
