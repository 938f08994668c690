package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyMeta;

import java.util.List;

/**
 * 群管理消息（加群申请和邀请）界面
 */
public interface GroupManageMessageView {

    /**
     * 最新一条群管理消息，和未读的条数
     */
    void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount);

    /**
     * 全部群管理消息，最新的在前
     */
    void onGetGroupManageMessage(TIMGroupPendencyMeta meta, List<TIMGroupPendencyItem> pendencies);
}
