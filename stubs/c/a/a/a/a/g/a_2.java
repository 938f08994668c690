/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: callback.OSSCompletedCallback.
 */
package c.a.a.a.a.g;

import c.a.a.a.a.k.b_2;
import c.a.a.a.a.k.c_2;

public interface a_2 {

    /** onSuccess */
    void a(b_2 request, c_2 result);

    /** onFailure: one of the two exceptions is null. */
    void a(b_2 request, c.a.a.a.a.b_2 clientException, c.a.a.a.a.f_2 serviceException);
}
