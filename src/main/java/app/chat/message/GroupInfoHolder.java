/*
 * Holds the latest group detail info for one cached group and exposes its id for lookups;
 * updateInfo replaces that detail with the one from a newer cache entry.
 */
package app.chat.message;

import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

public class GroupInfoHolder {
    private TIMGroupDetailInfo groupInfo;

    public GroupInfoHolder(TIMGroupCacheInfo groupCacheInfo) {
        groupInfo = groupCacheInfo.getGroupInfo();
        groupCacheInfo.getSelfInfo();
    }

    public String getGroupId() {
        return groupInfo.getGroupId();
    }

    public void updateInfo(TIMGroupCacheInfo groupCacheInfo) {
        groupInfo = groupCacheInfo.getGroupInfo();
        groupCacheInfo.getSelfInfo();
    }
}
