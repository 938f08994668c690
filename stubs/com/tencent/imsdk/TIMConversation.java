// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** One user's view of a conversation: the messages it holds, oldest first, and its unread count. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the logged-in user: stores the message here and in the receivers' views, then
     * answers with the sent message.
     */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            message.status = TIMMessageStatus.SendFail;
            TIMManager.error(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int code = manager.send(user, type, peer, message);
        if (code == 0) {
            TIMManager.value(callback, message);
        } else {
            TIMManager.error(callback, code, (code == TIMManager.ERR_NO_GROUP ? "no group " : "not a member of group ") + peer);
        }
    }

    /** Up to count messages, newest first, starting before last (or with the newest when last is null). */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (TIMManager.getInstance()) {
            int i = last == null ? messages.size() : messages.indexOf(last);
            for (i--; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        TIMManager.value(callback, result);
    }

    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        getMessage(count, last, callback);
    }

    /** Marks every message here read. */
    public void setReadMessage(TIMMessage last, TIMCallBack callback) {
        synchronized (TIMManager.getInstance()) {
            unread = 0;
        }
        TIMManager.success(callback);
    }

    public long getUnreadMessageNum() {
        synchronized (TIMManager.getInstance()) {
            return unread;
        }
    }
}
