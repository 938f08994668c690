/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): the OSS client interface,
 * with the one call the app makes.
 */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface OSS {

    /** Uploads in the background and answers through the callback. */
    void asyncPutObject(PutObjectRequest request, OSSCompletedCallback callback);
}
