// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its elements, and once sent its sender, time (seconds), id and conversation. Each
 * receiver holds an own copy of a sent message in its own view of the conversation.
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender;
    long timestamp = System.currentTimeMillis() / 1000;
    boolean self = true;
    String msgId = "";
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    TIMGroupReceiveMessageOpt recvFlag = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    /** The sender's profile; null before the message is sent. */
    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : TIMFriendshipManager.getInstance().profile(sender);
    }

    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** How the receiver takes messages of this group. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return recvFlag;
    }

    /** A receiver's copy, held in that receiver's view of the conversation. */
    TIMMessage copyTo(TIMConversation conversation) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.self = false;
        copy.msgId = msgId;
        copy.status = status;
        copy.conversation = conversation;
        return copy;
    }
}
