package com.jw.im.ui;

import android.view.View;
import android.widget.ListView;

import app.chat.adapter.GroupAddAdapter;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;
import com.tencent.qcloud.presentation.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 邀请入群："intent_string" 是群 id。Users found by name or phone show whether they are in the
 * group already; inviting one sends the owner a join request (userAction 22) in the group chat,
 * which the owner accepts there.
 */
public class GroupAddMemberActivity extends BaseActivity implements GroupAddAdapter.MemberClickListener {

    private String groupId;
    private String owner = "";
    private final Set<String> members = new HashSet<>();
    private GroupAddAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_group_add_member;
    }

    @Override
    protected void initView() {
        groupId = getIntent().getStringExtra("intent_string");
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("邀请入群");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        adapter = new GroupAddAdapter(this, this);
        ((ListView) viewUtils.getView(R.id.listView)).setAdapter(adapter);
        viewUtils.setOnClickListener(R.id.searchTv, this);
    }

    @Override
    protected void initData() {
        List<String> ids = new ArrayList<>();
        ids.add(groupId);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                owner = infos.get(0).getGroupOwner();
            }
        });
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                for (TIMGroupMemberInfo info : infos) {
                    members.add(info.getUser());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchTv) {
            String keyword = viewUtils.getText(R.id.et_keyword).toString().trim();
            if (keyword.isEmpty()) {
                toast("请输入昵称或手机号");
                return;
            }
            showLoding();
            ApiClient.getInstance().searchUser("searchUser", keyword, response ->
                    ApiClient.getInstance().handleResponse(response, code -> {
                        closeLoding();
                        if (code != NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.showException(code);
                            return;
                        }
                        List<Map<String, Object>> users = JsonMapUtils.getList(response.getResultMap(), "users");
                        if (users == null) {
                            users = new ArrayList<>();
                        }
                        for (Map<String, Object> user : users) {
                            user.put("ismember", members.contains(JsonMapUtils.getString(user, "user_id")) ? "1" : "0");
                        }
                        adapter.replaceAll(users);
                        if (users.isEmpty()) {
                            toast("没有找到用户");
                        }
                    }));
        }
    }

    /**
     * Asks the owner, in the group chat, to let this user in.
     */
    @Override
    public void onMember(Map<String, Object> dataMap) {
        showLoding();
        String msg = AuthManager.getInstance().getCacheValue("username") + "邀请"
                + JsonMapUtils.getString(dataMap, "username") + "加入群聊";
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(
                GroupMemberActivity.groupNotice(22, owner, JsonMapUtils.getString(dataMap, "user_id"), groupId, msg),
                new GroupAddMemberCallback(this));
    }
}
