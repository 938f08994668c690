// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

/** What an arrived message would show as a system notification. */
public class TIMOfflinePushNotification {
    private final String title;
    private final String content;
    private final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    TIMOfflinePushNotification(String title, String content, TIMGroupReceiveMessageOpt groupReceiveMsgOpt) {
        this.title = title;
        this.content = content;
        this.groupReceiveMsgOpt = groupReceiveMsgOpt;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }
}
