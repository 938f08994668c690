/*
 * Serves as the abstract base for entries in the conversation list. An entry's identity is its
 * peer plus its conversation type. Its natural order puts the most recent conversation first,
 * using getTimestamp2. Subclasses supply the title, summary, unread count, time values and the
 * action that opens the conversation.
 */
package app.chat.message;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话基类
 */
public abstract class Conversation implements Comparable {

    protected String peer;
    protected TIMConversationType conversationType;
    protected String label;
    protected String avatarUrl;

    public String getPeer() {
        return peer;
    }

    /**
     * Sorts newest first: a positive difference of the other minus this gives 1, so this entry
     * sorts after the other. For example, this = 100 and other = 200 gives ret = 100, which
     * returns 1. The long difference is reduced to its sign instead of being cast to int.
     * Comparing with anything that is not a Conversation throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof Conversation)) {
            throw new ClassCastException();
        }
        long rLastMessageTime = ((Conversation) o).getTimestamp2();
        long lLastMessageTime = getTimestamp2();
        long ret = rLastMessageTime - lLastMessageTime;
        if (ret > 0) return 1;
        else if (ret < 0) return -1;
        return 0;
    }

    /**
     * Equality uses only peer and conversationType, not label, avatar or time, and both objects
     * must be the same concrete class. peer must be non-null before equals or hashCode is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Conversation that = (Conversation) o;

        if (!peer.equals(that.peer)) return false;
        if (conversationType != that.conversationType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = peer.hashCode();
        result = 31 * result + conversationType.hashCode();
        return result;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public abstract String getId();

    public abstract String getSummary();

    public abstract String getTitle();

    public abstract void open(Context context);

    public abstract long getSortTime();

    //按时间排序使用
    public abstract long getTimestamp2();

    public abstract int getUnreadCount();
}
