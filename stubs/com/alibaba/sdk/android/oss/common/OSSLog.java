/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): common.OSSLog.
 */
package com.alibaba.sdk.android.oss.common;

public class OSSLog {

    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
