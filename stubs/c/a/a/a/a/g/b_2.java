/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: callback.OSSProgressCallback for a put request.
 */
package c.a.a.a.a.g;

import c.a.a.a.a.k.e_2;

public interface b_2 {

    /** onProgress: bytes sent so far and in all. */
    void a(e_2 request, long currentSize, long totalSize);
}
