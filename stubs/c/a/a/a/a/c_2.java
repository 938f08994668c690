/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: the OSS client interface, with the one call the app makes.
 */
package c.a.a.a.a;

import c.a.a.a.a.k.e_2;

public interface c_2 {

    /** asyncPutObject: uploads in the background and answers through the callback. */
    void a(e_2 request, c.a.a.a.a.g.a_2 callback);
}
