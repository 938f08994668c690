package com.alnolin.commonbase.ui;

import android.util.Log;

import c.a.a.a.a.a_2;
import c.a.a.a.a.d_2;
import c.a.a.a.a.h.h;
import c.a.a.a.a.h.j.b_2;

import com.alnolin.commonbase.app.BaseContext;

public class OssManager {
    private static OssManager instance;
    private OssUploader uploader;

    private OssManager() {
        b_2 credentialProvider = new b_2("https://api.demoapp.example/demoapp/oss/getToken");

        // OSS 配置
        String region = "https://oss-cn-shenzhen.aliyuncs.com";
        String bucket = "demoappbucket";

        // 创建OSS客户端
        a_2 conf = new a_2();
        conf.a(15 * 1000);
        conf.d(15 * 1000);
        conf.b(5);
        conf.c(2);

        d_2 ossClient = new d_2(
                BaseContext.instance2,
                region,
                credentialProvider,
                conf
        );

        h.a();
        // 初始化上传器
        uploader = new OssUploader(ossClient, bucket);
    }

    /**
     * Built lazily on the first call. BaseContext.instance2 must already be set by then.
     */
    public static OssManager getInstance() {
        if (instance == null) {
            instance = new OssManager();
        }
        return instance;
    }

    /**
     * Argument order differs from OssUploader.upload: filePath comes first here, objectKey first
     * there.
     */
    public void upload(String filePath, String object, OssUploader.UploadCallback callback) {
        Log.d("Debug-D", "upload: " + filePath);
        uploader.upload(object, filePath, callback);
    }


}
