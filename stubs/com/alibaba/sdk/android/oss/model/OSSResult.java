/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): model.OSSResult.
 */
package com.alibaba.sdk.android.oss.model;

public class OSSResult {

    private final String requestId;

    public OSSResult(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
