// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

import java.util.Map;
import java.util.WeakHashMap;

/** A local int kept with a message (e.g. 1 once a voice message was played); 0 until set. */
public class TIMMessageExt {
    private static final Map<TIMMessage, Integer> customInts = new WeakHashMap<>();

    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public int getCustomInt() {
        synchronized (customInts) {
            Integer value = customInts.get(message);
            return value == null ? 0 : value;
        }
    }

    public void setCustomInt(int value) {
        synchronized (customInts) {
            customInts.put(message, value);
        }
    }
}
