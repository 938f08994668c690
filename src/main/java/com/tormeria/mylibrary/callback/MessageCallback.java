package com.tormeria.mylibrary.callback;

/**
 * What IncomingMessageHandler reports to. Its listeners implement
 * com.tormeria.mylibrary.messaging.MessageSink, which adds onMessage.
 */
public interface MessageCallback {
}
