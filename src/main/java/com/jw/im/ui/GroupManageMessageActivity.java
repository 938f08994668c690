package com.jw.im.ui;

import android.view.View;
import android.widget.ListView;

import app.chat.adapter.PendencyAdapter;
import app.chat.message.PendencyInfo;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyMeta;
import com.tencent.imsdk.ext.group.TIMGroupPendencyType;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群系统消息：加群申请和邀请，最新的在前；未处理的可以同意或拒绝（PendencyAdapter）。
 */
public class GroupManageMessageActivity extends BaseActivity implements GroupManageMessageView {

    private PendencyAdapter adapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_group_manage_message;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("群系统消息");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        adapter = new PendencyAdapter(this);
        ((ListView) viewUtils.getView(R.id.listView)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        new GroupManagerPresenter(this).getGroupManageMessage();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
    }

    /**
     * Each pendency becomes a row; the group's name follows when its lookup answers.
     */
    @Override
    public void onGetGroupManageMessage(TIMGroupPendencyMeta meta, List<TIMGroupPendencyItem> pendencies) {
        List<PendencyInfo> rows = new ArrayList<>();
        for (TIMGroupPendencyItem item : pendencies) {
            final PendencyInfo info = new PendencyInfo();
            boolean apply = item.getPendencyType() == TIMGroupPendencyType.APPLY_JOIN;
            // the user who joins when it is accepted
            info.id = apply ? item.getFromUser() : item.getToUser();
            info.groupId = item.getGroupId();
            info.groupName = "";
            info.fromUser = item.getFromUser();
            info.toUser = item.getToUser();
            info.addTime = item.getAddTime();
            info.requestMsg = item.getRequestMsg() == null ? "" : item.getRequestMsg();
            info.handledStatus = item.getHandledStatus();
            info.operationType = item.getOperationType();
            info.pendencyGetType = apply ? TIMGroupPendencyGetType.APPLY_BY_SELF : TIMGroupPendencyGetType.INVITED_BY_OTHER;
            info.item = item;
            rows.add(info);

            List<String> groups = new ArrayList<>();
            groups.add(item.getGroupId());
            TIMGroupManagerExt.getInstance().getGroupPublicInfo(groups, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfo> infos) {
                    info.groupName = infos.get(0).getGroupName();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        Collections.sort(rows);
        adapter.replaceAll(rows);
    }

    @Override
    public void onClick(View v) {
    }
}
