/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: ClientConfiguration. The settings are kept but the local upload uses none of them.
 */
package c.a.a.a.a;

public class a_2 {

    private int connectionTimeout;
    private int socketTimeout;
    private int maxConcurrentRequest;
    private int maxErrorRetry;

    /** setConnectionTimeout */
    public void a(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** setMaxConcurrentRequest */
    public void b(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    /** setMaxErrorRetry */
    public void c(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    /** setSocketTimeout */
    public void d(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
}
