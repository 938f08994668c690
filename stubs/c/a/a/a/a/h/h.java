/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: common.OSSLog.
 */
package c.a.a.a.a.h;

public class h {

    private static boolean enabled;

    /** enableLog */
    public static void a() {
        enabled = true;
    }
}
