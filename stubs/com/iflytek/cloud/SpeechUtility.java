package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek MSC speech SDK, which can't be had here: createUtility records the
 * app id from its parameters ("appid=...,engine_mode=...") and returns the one utility. No speech
 * engine runs.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final String appId;

    private SpeechUtility(String appId) {
        this.appId = appId;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        String appId = null;
        for (String part : params.split(",")) {
            if (part.startsWith("appid=")) {
                appId = part.substring("appid=".length());
            }
        }
        utility = new SpeechUtility(appId);
        return utility;
    }
}
