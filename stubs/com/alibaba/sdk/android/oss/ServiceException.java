/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): ServiceException, an error
 * answered by the OSS server. The local upload never produces one; the type exists for the
 * callback's signature.
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    public ServiceException(String errorCode, String message, String requestId, String hostId, String rawMessage) {
        super(message);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
