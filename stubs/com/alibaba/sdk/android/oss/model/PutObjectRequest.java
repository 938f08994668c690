/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): model.PutObjectRequest, a
 * local file to store under an object key in a bucket.
 */
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public class PutObjectRequest extends OSSRequest {

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private OSSProgressCallback progressCallback;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public void setProgressCallback(OSSProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public OSSProgressCallback getProgressCallback() {
        return progressCallback;
    }
}
