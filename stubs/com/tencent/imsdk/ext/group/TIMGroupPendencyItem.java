// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/** A request about a group that toUser has to accept or refuse, e.g. fromUser asking to join. */
public class TIMGroupPendencyItem {
    private final String groupId;
    private final String fromUser;
    private final String toUser;
    private final TIMGroupPendencyType pendencyType;
    private final String requestMsg;
    private final long addTime = System.currentTimeMillis() / 1000;
    String handler;
    TIMGroupPendencyOperationType operationType;

    TIMGroupPendencyItem(String groupId, String fromUser, String toUser, TIMGroupPendencyType pendencyType, String requestMsg) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.pendencyType = pendencyType;
        this.requestMsg = requestMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public TIMGroupPendencyType getPendencyType() {
        return pendencyType;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    /** In seconds. */
    public long getAddTime() {
        return addTime;
    }

    /** Seen from the logged-in user. */
    public TIMGroupPendencyHandledStatus getHandledStatus() {
        synchronized (TIMGroupManagerExt.getInstance()) {
            if (handler == null) {
                return TIMGroupPendencyHandledStatus.NOT_HANDLED;
            }
            return handler.equals(TIMManager.getInstance().getLoginUser())
                    ? TIMGroupPendencyHandledStatus.HANDLED_BY_SELF : TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER;
        }
    }

    public TIMGroupPendencyOperationType getOperationType() {
        synchronized (TIMGroupManagerExt.getInstance()) {
            return operationType;
        }
    }

    public void accept(String msg, TIMCallBack callback) {
        TIMGroupManagerExt.getInstance().handle(this, TIMGroupPendencyOperationType.ACCEPT, msg, callback);
    }

    public void refuse(String msg, TIMCallBack callback) {
        TIMGroupManagerExt.getInstance().handle(this, TIMGroupPendencyOperationType.REFUSE, msg, callback);
    }
}
