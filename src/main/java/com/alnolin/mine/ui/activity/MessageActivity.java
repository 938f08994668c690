package com.alnolin.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.NotificationAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;

/**
 * 消息：系统通知，会话列表（单聊、群聊和群系统消息）。Opened from the mine tab and from message
 * notifications.
 */
public class MessageActivity extends BaseActivity {
    private NotificationAdapter noticeAdapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("消息");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        RecyclerView noticeList = (RecyclerView) viewUtils.getView(R.id.noticeList);
        noticeList.setLayoutManager(new LinearLayoutManager(this));
        noticeList.setAdapter(noticeAdapter = new NotificationAdapter(this));
    }

    @Override
    protected void initData() {
        // The system notices, each opening its page.
        ApiClient.getInstance().fetchMessageList("messageList", 1, response -> ApiClient.getInstance().handleResponse(response, code -> {
            if (code == NetCacheConfig.ResultCode.SUCCESS) {
                noticeAdapter.replaceItems(JsonMapUtils.getList(response.getResultMap(), "messages"));
            }
        }));
        if (getSupportFragmentManager().findFragmentById(R.id.contentLayout) == null) {
            // The list lives in the chat part of the app, so it is named rather than imported.
            Fragment fragment = Fragment.instantiate(this, "com.alnolin.mine.ui.fragment.ConversationFragment");
            getSupportFragmentManager().beginTransaction().add(R.id.contentLayout, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
