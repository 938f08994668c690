package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyList;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

/**
 * 群管理消息：加群申请和邀请（未决事项）的读取和已读上报。
 */
public class GroupManagerPresenter {

    private final GroupManageMessageView view;

    public GroupManagerPresenter(GroupManageMessageView view) {
        this.view = view;
    }

    /**
     * 最新一条群管理消息和未读条数；没有群管理消息时不通知界面
     */
    public void getGroupManageLastMessage() {
        TIMGroupManagerExt.getInstance().getGroupPendencyList(new TIMValueCallBack<TIMGroupPendencyList>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyList list) {
                if (!list.getPendencies().isEmpty()) {
                    view.onGetGroupManageLastMessage(list.getPendencies().get(0), list.getPendencyMeta().getUnReadCount());
                }
            }
        });
    }

    /**
     * 全部群管理消息
     */
    public void getGroupManageMessage() {
        TIMGroupManagerExt.getInstance().getGroupPendencyList(new TIMValueCallBack<TIMGroupPendencyList>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyList list) {
                view.onGetGroupManageMessage(list.getPendencyMeta(), list.getPendencies());
            }
        });
    }

    /**
     * 群管理消息标记为已读，到 timeStamp 为止
     */
    public static void readGroupManageMessage(long timeStamp, TIMCallBack callBack) {
        TIMGroupManagerExt.getInstance().reportGroupPendency(timeStamp, callBack);
    }
}
