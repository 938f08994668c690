// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

/** Told about messages arriving for the logged-in user; returning true keeps them from later listeners. */
public interface TIMMessageListener {
    boolean onNewMessages(java.util.List<TIMMessage> messages);
}
