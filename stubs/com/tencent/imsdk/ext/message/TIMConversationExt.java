// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

import java.util.Map;
import java.util.WeakHashMap;

/** Drafts and the unread count of a conversation. A draft lives as long as its conversation. */
public class TIMConversationExt {
    private static final Map<TIMConversation, TIMMessageDraft> drafts = new WeakHashMap<>();

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Keeps draft, stamped now; null clears it. */
    public void setDraft(TIMMessageDraft draft) {
        synchronized (drafts) {
            if (draft == null) {
                drafts.remove(conversation);
            } else {
                draft.setTimestamp(System.currentTimeMillis() / 1000);
                drafts.put(conversation, draft);
            }
        }
    }

    public TIMMessageDraft getDraft() {
        synchronized (drafts) {
            return drafts.get(conversation);
        }
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }
}
