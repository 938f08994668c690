package com.alnolin.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;

/**
 * 消息：会话列表（单聊、群聊和群系统消息）。Opened from the mine tab and from message
 * notifications.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected int setContentById() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("消息");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
    }

    @Override
    protected void initData() {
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
