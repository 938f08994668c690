package com.meizu.cloud.pushsdk.handler;

/** Stand-in for the Meizu (Flyme) push SDK, which can't be had here: a pushed notification's text. */
public class MzPushMessage {

    private final String content;
    private final String selfDefineContentString;

    public MzPushMessage(String content, String selfDefineContentString) {
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getContent() {
        return content;
    }

    /** The sender's own extra data, as a string. */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
