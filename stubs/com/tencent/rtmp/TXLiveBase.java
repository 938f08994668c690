package com.tencent.rtmp;

/**
 * Stand-in for the Tencent LiteAV live-video SDK, which can't be had here: it records the app id
 * and the log listener. No video engine runs, so the listener gets no log lines.
 */
public class TXLiveBase {

    private static ITXLiveBaseListener listener;
    private static String appId;

    public static void setListener(ITXLiveBaseListener l) {
        listener = l;
    }

    public static void setAppID(String id) {
        appId = id;
    }
}
