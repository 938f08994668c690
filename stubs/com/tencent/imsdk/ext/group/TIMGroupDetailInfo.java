// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.group;

import java.util.ArrayList;
import java.util.List;

/** A group: id, name, type ("Public", "Private", "ChatRoom", "AVChatRoom"), owner, face url and members. */
public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String groupOwner;
    String faceUrl = "";
    final List<TIMGroupMemberInfo> members = new ArrayList<>();

    TIMGroupDetailInfo(String groupId, String groupName, String groupType, String groupOwner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupOwner = groupOwner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    TIMGroupMemberInfo member(String user) {
        for (TIMGroupMemberInfo info : members) {
            if (info.getUser().equals(user)) {
                return info;
            }
        }
        return null;
    }
}
