// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.group;

/** For the logged-in user: up to when the pendencies were read, and how many after that await them. */
public class TIMGroupPendencyMeta {
    private final long reportedTimestamp;
    private final long unReadCount;

    TIMGroupPendencyMeta(long reportedTimestamp, long unReadCount) {
        this.reportedTimestamp = reportedTimestamp;
        this.unReadCount = unReadCount;
    }

    public long getReportedTimestamp() {
        return reportedTimestamp;
    }

    public long getUnReadCount() {
        return unReadCount;
    }
}
