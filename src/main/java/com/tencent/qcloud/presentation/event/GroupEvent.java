package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * 群组变化事件：群列表重新加载、新增、删除或更新一个群。The IM stand-in reports no group
 * changes, so nothing posts this event here.
 */
public class GroupEvent extends Observable {

    private static GroupEvent instance;

    /**
     * The order matters: observers switch on the ordinal (0 reload, 1 add, 2 delete, 3 update).
     */
    public enum NotifyType {
        REFRESH,
        ADD,
        DEL,
        UPDATE,
    }

    /**
     * 通知内容：ADD/UPDATE 带 TIMGroupCacheInfo，DEL 带群 id，REFRESH 不带数据。
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private GroupEvent() {
    }

    public static synchronized GroupEvent getInstance() {
        if (instance == null) {
            instance = new GroupEvent();
        }
        return instance;
    }
}
