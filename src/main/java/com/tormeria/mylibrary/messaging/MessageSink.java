package com.tormeria.mylibrary.messaging;

import com.tormeria.mylibrary.callback.MessageCallback;

/**
 * Gets incoming calls, SMS and app notifications from IncomingMessageHandler.
 */
public interface MessageSink extends MessageCallback {

    /**
     * @param type    1 call, 3 SMS, 7 QQ, 9 WeChat, 19 JW
     * @param content the text to show, e.g. "来电：13800000000"
     */
    void onMessage(int type, String content);
}
