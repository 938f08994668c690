/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss):
 * callback.OSSProgressCallback for a put request.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface OSSProgressCallback {

    /** Bytes sent so far and in all. */
    void onProgress(PutObjectRequest request, long currentSize, long totalSize);
}
