// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

/** A group notice for the System conversation, e.g. that opUser asks to join groupId. */
public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final String opUser;
    private final String opReason;

    public TIMGroupSystemElem(String groupId, String opUser, String opReason) {
        super(TIMElemType.GroupSystem);
        this.groupId = groupId;
        this.opUser = opUser;
        this.opReason = opReason;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public String getOpReason() {
        return opReason;
    }
}
