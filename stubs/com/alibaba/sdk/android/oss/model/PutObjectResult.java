/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): model.PutObjectResult.
 * Here the server callback body is the stored object key.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {

    private final String eTag;
    private final String serverCallbackReturnBody;

    public PutObjectResult(String requestId, String eTag, String serverCallbackReturnBody) {
        super(requestId);
        this.eTag = eTag;
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    public String getETag() {
        return eTag;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }
}
