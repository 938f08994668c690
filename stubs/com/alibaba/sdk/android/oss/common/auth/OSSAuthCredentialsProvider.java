/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss):
 * common.auth.OSSAuthCredentialsProvider. It keeps the URL of the STS token server; the local
 * upload needs no token, so the URL is never fetched.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSAuthCredentialsProvider {

    private final String authServerUrl;

    public OSSAuthCredentialsProvider(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }
}
