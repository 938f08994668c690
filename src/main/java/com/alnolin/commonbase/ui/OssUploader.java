/*
 * Uploads one local file to an OSS bucket asynchronously and reports the result through an
 * UploadCallback. upload checks the object key and the file, builds a put request with CRC64
 * checking and a progress hook, then hands it to the client. The SDK's completion callback logs
 * the outcome and the elapsed time and passes success or failure on. Every call on the callback is
 * guarded, so a null callback means nothing is reported.
 */
package com.alnolin.commonbase.ui;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.ralrolor.projectframe.util.FileUtils;
import com.ralrolor.projectframe.util.IntentTextHelper;

public class OssUploader {
    public OSS client;
    private String bucket;

    /**
     * 上传回调接口
     */
    public interface UploadCallback {
        void onSuccess(PutObjectResult result);

        void onFailure(String errorMsg);

        void onProgress(int progress, long currentSize, long totalSize);
    }

    public OssUploader(OSS client, String bucket) {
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
        // Taken before validation and captured by the completion callback, which logs the total
        // time in seconds.
        long startTime = System.currentTimeMillis();
        // 参数校验
        if (objectKey.equals("")) {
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
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, filePath);
        // Asks the SDK to verify the upload with a CRC64 checksum.
        request.setCRC64(OSSRequest.CRC64Config.YES);

        // 设置进度监听器
        request.setProgressCallback((requester, currentSize, totalSize) -> {
            Log.d("OssService", "currentSize: " + currentSize + " totalSize: " + totalSize);
            // The product is computed in long before dividing and then cast: 512000 of 1024000
            // bytes gives 50.
            int progress = (int) (100 * currentSize / totalSize);
            if (callback != null) {
                callback.onProgress(progress, currentSize, totalSize);
            }
        });

        // 上传文件
        client.asyncPutObject(request, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                PutObjectRequest putRequest = (PutObjectRequest) request;
                PutObjectResult putResult = (PutObjectResult) result;

                Log.d("OssService", "UploadSuccess");
                Log.d("OssService", putResult.getETag());
                Log.d("OssService", putResult.getRequestId());
                Log.d("OssService", "Body   " + putResult.getServerCallbackReturnBody());

                long endTime = System.currentTimeMillis();
                long costTime = endTime - startTime;
                // A cost of 2350 ms is logged as 2.35.
                Log.d("OssService", IntentTextHelper.newBuilder("upload cost: ").append(costTime / 1000f).toString());

                if (callback != null) {
                    callback.onSuccess(putResult);
                }
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                PutObjectRequest putRequest = (PutObjectRequest) request;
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
