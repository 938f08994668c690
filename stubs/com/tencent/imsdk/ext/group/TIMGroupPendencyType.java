// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.group;

/** The order matters: callers switch on ordinal() (0 a join application, 1 an invitation). */
public enum TIMGroupPendencyType {
    APPLY_JOIN,
    INVITE_JOIN
}
