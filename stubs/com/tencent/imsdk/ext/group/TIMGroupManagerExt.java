// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.group;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups of this process, in memory: their members, and the join applications (pendencies)
 * that group owners accept or refuse. Calls act as the logged-in user; callbacks answer on the
 * main looper. It starts with the chat groups of the stand-in data file (chatroomMembers): each a
 * ChatRoom named by its id, its first member the owner.
 */
public class TIMGroupManagerExt {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NO_PERMISSION = 10004;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_NO_GROUP = 10010;
    static final int ERR_HANDLED = 10013;
    static final int ERR_GROUP_EXISTS = 10025;

    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();
    private static Handler mainHandler;

    private final Map<String, TIMGroupDetailInfo> groups = new LinkedHashMap<>();
    private final List<TIMGroupPendencyItem> pendencies = new ArrayList<>();
    /** user -> up to when that user read the pendencies */
    private final Map<String, Long> reportedTimestamps = new HashMap<>();
    private int lastGroupNumber;

    private TIMGroupManagerExt() {
        for (JsonElement element : TIMManager.data("chatroomMembers")) {
            JsonObject row = element.getAsJsonObject();
            String groupId = row.get("group_id").getAsString();
            String user = row.get("user_id").getAsString();
            TIMGroupDetailInfo group = groups.get(groupId);
            if (group == null) {
                group = new TIMGroupDetailInfo(groupId, groupId, "ChatRoom", user);
                groups.put(groupId, group);
            }
            if (group.member(user) == null) {
                group.members.add(new TIMGroupMemberInfo(user));
            }
        }
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a group owned by the logged-in user, with members besides; groupId null picks a new
     * id. Answers the group id.
     */
    public void createGroup(String groupType, String groupId, String groupName, List<String> members,
                            TIMValueCallBack<String> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            if (user == null) {
                error(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (groupId == null) {
                do {
                    groupId = "group" + (++lastGroupNumber);
                } while (groups.containsKey(groupId));
            } else if (groups.containsKey(groupId)) {
                error(callback, ERR_GROUP_EXISTS, "group " + groupId + " exists");
                return;
            }
            TIMGroupDetailInfo group = new TIMGroupDetailInfo(groupId, groupName, groupType, user);
            group.members.add(new TIMGroupMemberInfo(user));
            for (String member : members) {
                if (group.member(member) == null) {
                    group.members.add(new TIMGroupMemberInfo(member));
                }
            }
            groups.put(groupId, group);
        }
        value(callback, groupId);
    }

    /**
     * Joins a ChatRoom or AVChatRoom group at once; for other groups it files an application that
     * the owner finds in the pendency list and, as a GroupSystem message, in the System
     * conversation.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        TIMGroupPendencyItem item = null;
        synchronized (this) {
            TIMGroupDetailInfo group = groups.get(groupId);
            if (user == null) {
                error(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (group == null) {
                error(callback, ERR_NO_GROUP, "no group " + groupId);
                return;
            }
            if (group.member(user) == null) {
                if ("ChatRoom".equals(group.getGroupType()) || "AVChatRoom".equals(group.getGroupType())) {
                    group.members.add(new TIMGroupMemberInfo(user));
                } else {
                    item = new TIMGroupPendencyItem(groupId, user, group.getGroupOwner(), TIMGroupPendencyType.APPLY_JOIN, reason);
                    pendencies.add(item);
                }
            }
        }
        if (item != null) {
            TIMMessage notice = new TIMMessage();
            notice.addElement(new TIMGroupSystemElem(groupId, user, reason));
            TIMManager.getInstance().deliver(user, TIMConversationType.System, item.getToUser(), notice);
        }
        success(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            TIMGroupDetailInfo group = groups.get(groupId);
            if (group == null) {
                error(callback, ERR_NO_GROUP, "no group " + groupId);
                return;
            }
            TIMGroupMemberInfo self = group.member(user);
            if (self == null) {
                error(callback, ERR_NOT_MEMBER, "not a member of group " + groupId);
                return;
            }
            group.members.remove(self);
        }
        success(callback);
    }

    /** Only the owner may delete a group. */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            TIMGroupDetailInfo group = groups.get(groupId);
            if (group == null) {
                error(callback, ERR_NO_GROUP, "no group " + groupId);
                return;
            }
            if (!group.getGroupOwner().equals(user)) {
                error(callback, ERR_NO_PERMISSION, "not the owner of group " + groupId);
                return;
            }
            groups.remove(groupId);
        }
        success(callback);
    }

    /** A member adds users to the group. */
    public void inviteGroupMember(String groupId, List<String> users, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            TIMGroupDetailInfo group = groups.get(groupId);
            if (group == null) {
                error(callback, ERR_NO_GROUP, "no group " + groupId);
                return;
            }
            if (group.member(user) == null) {
                error(callback, ERR_NOT_MEMBER, "not a member of group " + groupId);
                return;
            }
            for (String member : users) {
                if (group.member(member) == null) {
                    group.members.add(new TIMGroupMemberInfo(member));
                }
            }
        }
        success(callback);
    }

    /** The owner removes users from the group. */
    public void deleteGroupMember(String groupId, List<String> users, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            TIMGroupDetailInfo group = groups.get(groupId);
            if (group == null) {
                error(callback, ERR_NO_GROUP, "no group " + groupId);
                return;
            }
            if (!group.getGroupOwner().equals(user)) {
                error(callback, ERR_NO_PERMISSION, "not the owner of group " + groupId);
                return;
            }
            for (String member : users) {
                group.members.remove(group.member(member));
            }
        }
        success(callback);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        List<TIMGroupMemberInfo> members = memberList(groupId);
        if (members == null) {
            error(callback, ERR_NO_GROUP, "no group " + groupId);
        } else {
            value(callback, members);
        }
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        getGroupPublicInfo(groupIds, callback);
    }

    /** The groups of groupIds, in that order; an error if one of them does not exist. */
    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        List<TIMGroupDetailInfo> result = new ArrayList<>();
        synchronized (this) {
            for (String groupId : groupIds) {
                TIMGroupDetailInfo group = groups.get(groupId);
                if (group == null) {
                    error(callback, ERR_NO_GROUP, "no group " + groupId);
                    return;
                }
                result.add(group);
            }
        }
        value(callback, result);
    }

    /** A member sets the group's face url. */
    public void modifyGroupFaceUrl(String groupId, String faceUrl, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            TIMGroupDetailInfo group = groups.get(groupId);
            if (group == null) {
                error(callback, ERR_NO_GROUP, "no group " + groupId);
                return;
            }
            if (group.member(user) == null) {
                error(callback, ERR_NOT_MEMBER, "not a member of group " + groupId);
                return;
            }
            group.faceUrl = faceUrl;
        }
        success(callback);
    }

    /** How the logged-in user takes this group's messages (NotReceive: no notification). */
    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            TIMGroupDetailInfo group = groups.get(groupId);
            TIMGroupMemberInfo self = group == null ? null : group.member(user);
            if (self == null) {
                error(callback, ERR_NOT_MEMBER, "not a member of group " + groupId);
                return;
            }
            self.receiveMessageOpt = opt;
        }
        success(callback);
    }

    /** The pendencies the logged-in user filed or has to handle, newest first. */
    public void getGroupPendencyList(TIMValueCallBack<TIMGroupPendencyList> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        TIMGroupPendencyList result;
        synchronized (this) {
            if (user == null) {
                error(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Long reported = reportedTimestamps.get(user);
            long readUpTo = reported == null ? 0 : reported;
            List<TIMGroupPendencyItem> items = new ArrayList<>();
            long unread = 0;
            for (int i = pendencies.size() - 1; i >= 0; i--) {
                TIMGroupPendencyItem item = pendencies.get(i);
                if (item.getToUser().equals(user)) {
                    items.add(item);
                    if (item.handler == null && item.getAddTime() > readUpTo) {
                        unread++;
                    }
                } else if (item.getFromUser().equals(user)) {
                    items.add(item);
                }
            }
            result = new TIMGroupPendencyList(new TIMGroupPendencyMeta(readUpTo, unread), items);
        }
        value(callback, result);
    }

    /** Marks the logged-in user's pendencies read up to timestamp. */
    public void reportGroupPendency(long timestamp, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            if (user == null) {
                error(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            reportedTimestamps.put(user, timestamp);
        }
        success(callback);
    }

    /** The members of a group, or null if there is no such group (read by TIMManager when sending). */
    public synchronized List<TIMGroupMemberInfo> memberList(String groupId) {
        TIMGroupDetailInfo group = groups.get(groupId);
        return group == null ? null : new ArrayList<>(group.members);
    }

    synchronized List<TIMGroupCacheInfo> cacheInfos(List<String> groupIds) {
        String user = TIMManager.getInstance().getLoginUser();
        List<TIMGroupCacheInfo> result = new ArrayList<>();
        for (TIMGroupDetailInfo group : groups.values()) {
            TIMGroupMemberInfo self = group.member(user);
            if (self != null && (groupIds == null || groupIds.contains(group.getGroupId()))) {
                result.add(new TIMGroupCacheInfo(group, self));
            }
        }
        return result;
    }

    /** Only the user the pendency is addressed to handles it, once; accepting adds the member. */
    void handle(TIMGroupPendencyItem item, TIMGroupPendencyOperationType operation, String msg, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            if (item.handler != null) {
                error(callback, ERR_HANDLED, "already handled");
                return;
            }
            if (!item.getToUser().equals(user)) {
                error(callback, ERR_NO_PERMISSION, "not addressed to " + user);
                return;
            }
            if (operation == TIMGroupPendencyOperationType.ACCEPT) {
                TIMGroupDetailInfo group = groups.get(item.getGroupId());
                if (group == null) {
                    error(callback, ERR_NO_GROUP, "no group " + item.getGroupId());
                    return;
                }
                String joining = item.getPendencyType() == TIMGroupPendencyType.APPLY_JOIN ? item.getFromUser() : item.getToUser();
                if (group.member(joining) == null) {
                    group.members.add(new TIMGroupMemberInfo(joining));
                }
            }
            item.handler = user;
            item.operationType = operation;
        }
        success(callback);
    }

    // Callbacks answer on the main looper.

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private static void success(TIMCallBack callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    private static void error(TIMCallBack callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    private static <T> void value(TIMValueCallBack<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    private static void error(TIMValueCallBack<?> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }
}
