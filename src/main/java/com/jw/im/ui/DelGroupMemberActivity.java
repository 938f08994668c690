package com.jw.im.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.chat.adapter.DelMemberAdapter;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 删除群成员："intent_string" 是群 id。Ticked members (up to 20) leave the group on the server and
 * in the IM group; the screen then closes with RESULT_OK.
 */
public class DelGroupMemberActivity extends BaseActivity {

    private String groupId;
    private CommonNavBar navBar;
    private DelMemberAdapter adapter;
    private List<Map<String, Object>> selected = new ArrayList<>();

    @Override
    protected int setContentById() {
        return R.layout.activity_del_group_member;
    }

    @Override
    protected void initView() {
        groupId = getIntent().getStringExtra("intent_string");
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setupRightTextTitle("删除", "删除成员");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            } else if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                confirm();
            }
        });
        RecyclerView recyclerView = (RecyclerView) viewUtils.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DelMemberAdapter(this);
        adapter.setListener(list -> {
            selected = new ArrayList<>(list);
            navBar.setRightText(selected.isEmpty() ? "删除" : "删除(" + selected.size() + ")");
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        GroupMemberActivity.loadMembers(groupId, members -> adapter.replaceItems(members));
    }

    private void confirm() {
        if (selected.isEmpty()) {
            toast("请选择要删除的成员");
            return;
        }
        DialogHelper.getInstance().showConfirm(this, "确定将选中的" + selected.size() + "位成员移出群聊？", result -> {
            if (result == DialogHelper.ConfirmResult.RIGHT) {
                showLoding();
                remove(0);
            }
        });
    }

    /**
     * One member after the other leaves on the server; then all of them leave the IM group.
     */
    private void remove(int index) {
        if (index == selected.size()) {
            List<String> users = new ArrayList<>();
            for (Map<String, Object> member : selected) {
                users.add(JsonMapUtils.getString(member, "user_id"));
            }
            TIMGroupManagerExt.getInstance().deleteGroupMember(groupId, users, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    closeLoding();
                    toast("删除失败：" + desc);
                }

                @Override
                public void onSuccess() {
                    closeLoding();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            return;
        }
        String userId = JsonMapUtils.getString(selected.get(index), "user_id");
        ApiClient.getInstance().deleteChatroomMember("deleteChatroomMember", groupId, userId, response ->
                ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        remove(index + 1);
                    } else {
                        closeLoding();
                        toast(code.getMessage());
                        if (index > 0) {
                            List<String> done = new ArrayList<>();
                            for (Map<String, Object> member : selected.subList(0, index)) {
                                done.add(JsonMapUtils.getString(member, "user_id"));
                            }
                            TIMGroupManagerExt.getInstance().deleteGroupMember(groupId, done, new TIMCallBack() {
                                @Override
                                public void onError(int errCode, String desc) {
                                    toast("删除失败：" + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    setResult(RESULT_OK);
                                }
                            });
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
    }
}
