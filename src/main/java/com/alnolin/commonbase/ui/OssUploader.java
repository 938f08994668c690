package com.alnolin.commonbase.ui;

import android.util.Log;

import c.a.a.a.a.c_2;
import c.a.a.a.a.g.a_2;
import c.a.a.a.a.k.e_2;
import c.a.a.a.a.k.f_2;

import com.ralrolor.projectframe.util.FileUtils;
import com.ralrolor.projectframe.util.IntentTextHelper;

/**
 * Holds one client and one bucket; every upload goes to that bucket.
 */
public class OssUploader {
    public c_2 client;
    private String bucket;

    /**
     * 上传回调接口
     */
    public interface UploadCallback {
        void onSuccess(f_2 result);

        void onFailure(String errorMsg);

        void onProgress(int progress, long currentSize, long totalSize);
    }

    public OssUploader(c_2 client, String bucket) {
        this.client = client;
        this.bucket = bucket;
    }

    /**
     * 上传文件到OSS
     *
     * @param objectKey OSS文件路径
     * @param filePath  本地文件路径
     * @param callback  上传回调
     */
    public void upload(String objectKey, String filePath, UploadCallback callback) {
        // Taken before validation, so the logged cost covers the whole call up to the success
        // callback. callback may be null everywhere below.
        long startTime = System.currentTimeMillis();
        // 参数校验
        if (objectKey.equals("")) {
            // objectKey must not be null. An empty key is reported as a failure without contacting
            // the client.
            if (callback != null) callback.onFailure("上传文件不存在");
            return;
        }

        // If the FileUtils.fileExists check on filePath fails, the call ends with a failure before
        // any request is built.
        if (!FileUtils.fileExists(filePath)) {
            Log.w("OssService", "FileNotExist");
            Log.w("OssService", filePath);
            if (callback != null) callback.onFailure("文件不存在");
            return;
        }

        // 创建上传请求
        e_2 request = new e_2(bucket, objectKey, filePath);
        request.a(c.a.a.a.a.k.b_2.a_2.YES);

        // 设置进度监听器
        request.a((requester, currentSize, totalSize) -> {
            Log.d("OssService", "currentSize: " + currentSize + " totalSize: " + totalSize);
            // Whole percent, computed in long before the cast: 512 of 2048 bytes gives 25.
            int progress = (int) (100 * currentSize / totalSize);
            if (callback != null) {
                callback.onProgress(progress, currentSize, totalSize);
            }
        });

        // 上传文件
        client.a(request, new a_2() {
            @Override
            public void a(c.a.a.a.a.k.b_2 request, c.a.a.a.a.k.c_2 result) {
                e_2 putRequest = (e_2) request;
                f_2 putResult = (f_2) result;

                Log.d("OssService", "UploadSuccess");
                Log.d("OssService", putResult.d());
                Log.d("OssService", putResult.b());
                Log.d("OssService", "Body   " + putResult.e());

                long endTime = System.currentTimeMillis();
                long costTime = endTime - startTime;
                // Logged in seconds, e.g. 2350 ms prints 2.35.
                Log.d("OssService", IntentTextHelper.newBuilder("upload cost: ").append(costTime / 1000f).toString());

                if (callback != null) {
                    callback.onSuccess(putResult);
                }
            }

            @Override
            public void a(c.a.a.a.a.k.b_2 request, c.a.a.a.a.b_2 clientExcepion, c.a.a.a.a.f_2 serviceException) {
                // Client and service errors are checked separately. If both arrive non-null,
                // onFailure runs twice.
                e_2 putRequest = (e_2) request;
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    // 本地异常
                    Log.d("Debug-D", "本地异常如网络异常等");
                    String info = clientExcepion.toString();
                    Log.i("Debug-I", "info" + ":" + info);
                    if (callback != null) {
                        callback.onFailure(info);
                    }
                }

                if (serviceException != null) {
                    // 服务器错误
                    Log.e("OssService", serviceException.getErrorCode());
                    Log.e("OssService", serviceException.getRequestId());
                    Log.e("OssService", serviceException.getHostId());
                    Log.e("OssService", serviceException.getRawMessage());
                    String info = serviceException.toString();
                    if (callback != null) {
                        callback.onFailure(info);
                    }
                }
            }
        });
    }
}
