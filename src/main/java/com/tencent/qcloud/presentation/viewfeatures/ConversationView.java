package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

/**
 * 会话列表界面
 */
public interface ConversationView {

    /**
     * 初始化界面：当前用户的会话
     */
    void initView(List<TIMConversation> conversationList);

    /**
     * 新消息（null 表示只刷新界面）
     */
    void updateMessage(TIMMessage message);

    /**
     * 群资料更新
     */
    void updateGroupInfo(TIMGroupCacheInfo info);

    /**
     * 删除会话
     */
    void removeConversation(String identify);

    /**
     * 刷新
     */
    void refresh();
}
