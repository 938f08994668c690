/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): OSSClient. The cloud
 * bucket cannot be reached here, so an upload copies the file into the app's files folder under
 * oss/<bucket>/<object key> and answers with that key. The endpoint, credentials (an STS token URL)
 * and configuration are not used.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class OSSClient implements OSS {

    private final File root;

    public OSSClient(Context context, String endpoint, OSSAuthCredentialsProvider credentialProvider, ClientConfiguration configuration) {
        this.root = new File(context.getFilesDir(), "oss");
    }

    @Override
    public void asyncPutObject(PutObjectRequest request, OSSCompletedCallback callback) {
        new Thread(() -> {
            try {
                PutObjectResult result = put(request);
                callback.onSuccess(request, result);
            } catch (IOException e) {
                callback.onFailure(request, new ClientException("upload of " + request.getUploadFilePath() + " failed: " + e.getMessage(), e), null);
            }
        }, "oss-upload").start();
    }

    private PutObjectResult put(PutObjectRequest request) throws IOException {
        File source = new File(request.getUploadFilePath());
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        target.getParentFile().mkdirs();
        long total = source.length();
        long written = 0;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        OSSProgressCallback progress = request.getProgressCallback();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                written += n;
                if (progress != null) progress.onProgress(request, written, total);
            }
        }
        StringBuilder eTag = new StringBuilder();
        for (byte b : md5.digest()) {
            eTag.append(String.format("%02X", b));
        }
        return new PutObjectResult(UUID.randomUUID().toString(), eTag.toString(), request.getObjectKey());
    }
}
