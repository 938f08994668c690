package com.mob;

import android.content.Context;

/** Stand-in for the MobSDK base of ShareSDK, which can't be had here: init records the app key. */
public class MobSDK {

    private static String appKey;
    private static String appSecret;

    public static void init(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
