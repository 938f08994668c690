/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: model.OSSResult.
 */
package c.a.a.a.a.k;

public class c_2 {

    private final String requestId;

    public c_2(String requestId) {
        this.requestId = requestId;
    }

    /** getRequestId */
    public String b() {
        return requestId;
    }
}
