/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss):
 * callback.OSSCompletedCallback.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

public interface OSSCompletedCallback {

    void onSuccess(OSSRequest request, OSSResult result);

    /** One of the two exceptions is null. */
    void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException);
}
