// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.group;

import java.util.List;

/** The answer of getGroupPendencyList: the pendencies, newest first, and their meta. */
public class TIMGroupPendencyList {
    private final TIMGroupPendencyMeta pendencyMeta;
    private final List<TIMGroupPendencyItem> pendencies;

    TIMGroupPendencyList(TIMGroupPendencyMeta pendencyMeta, List<TIMGroupPendencyItem> pendencies) {
        this.pendencyMeta = pendencyMeta;
        this.pendencies = pendencies;
    }

    public TIMGroupPendencyMeta getPendencyMeta() {
        return pendencyMeta;
    }

    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }
}
