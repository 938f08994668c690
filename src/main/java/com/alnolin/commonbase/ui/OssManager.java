/*
 * Holds one lazily created Alibaba Cloud OSS uploader and forwards upload calls to it. The first
 * getInstance call builds an OSS client that fetches credentials through a token endpoint, with
 * fixed timeouts and retry limits, and wraps it in an OssUploader for a fixed bucket. Later calls
 * return the same instance.
 */
package com.alnolin.commonbase.ui;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;

import com.alnolin.commonbase.app.BaseContext;

public class OssManager {
    private static OssManager instance;
    private OssUploader uploader;

    private OssManager() {
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider("https://api.demoapp.example/demoapp/oss/getToken");

        // OSS 配置
        String region = "https://oss-cn-shenzhen.aliyuncs.com";
        String bucket = "demoappbucket";

        // 创建OSS客户端
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        // Takes BaseContext.instance2 as the client's context, so that field is read when the
        // first instance is built.
        OSSClient ossClient = new OSSClient(
                BaseContext.instance2,
                region,
                credentialProvider,
                conf
        );

        OSSLog.enableLog();
        // 初始化上传器
        uploader = new OssUploader(ossClient, bucket);
    }

    public static OssManager getInstance() {
        if (instance == null) {
            instance = new OssManager();
        }
        return instance;
    }

    public void upload(String filePath, String object, OssUploader.UploadCallback callback) {
        Log.d("Debug-D", "upload: " + filePath);
        // The arguments swap order here to match OssUploader.upload, which takes the object key
        // first.
        uploader.upload(object, filePath, callback);
    }


}
