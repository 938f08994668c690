// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.group;

import java.util.List;

public class TIMGroupAssistant {
    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    /** The groups the logged-in user is in, only those of groupIds unless that is null. */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        return TIMGroupManagerExt.getInstance().cacheInfos(groupIds);
    }
}
