/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: model.PutObjectResult. Here the server callback body is the stored object key.
 */
package c.a.a.a.a.k;

public class f_2 extends c_2 {

    private final String eTag;
    private final String serverCallbackReturnBody;

    public f_2(String requestId, String eTag, String serverCallbackReturnBody) {
        super(requestId);
        this.eTag = eTag;
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    /** getETag */
    public String d() {
        return eTag;
    }

    /** getServerCallbackReturnBody */
    public String e() {
        return serverCallbackReturnBody;
    }
}
