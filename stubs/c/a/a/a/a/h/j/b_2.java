/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: common.auth.OSSAuthCredentialsProvider. It keeps the URL of the STS token server;
 * the local upload needs no token, so the URL is never fetched.
 */
package c.a.a.a.a.h.j;

public class b_2 {

    private final String authServerUrl;

    public b_2(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }
}
