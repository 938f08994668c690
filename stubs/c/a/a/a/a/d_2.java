/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: OSSClient. The cloud bucket cannot be reached here, so an upload copies the file
 * into the app's files folder under oss/<bucket>/<object key> and answers with that key. The
 * endpoint, credentials (an STS token URL) and configuration are not used.
 */
package c.a.a.a.a;

import android.content.Context;

import c.a.a.a.a.g.b_2;
import c.a.a.a.a.k.e_2;
import c.a.a.a.a.k.f_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class d_2 implements c_2 {

    private final File root;

    public d_2(Context context, String endpoint, c.a.a.a.a.h.j.b_2 credentialProvider, a_2 configuration) {
        this.root = new File(context.getFilesDir(), "oss");
    }

    @Override
    public void a(e_2 request, c.a.a.a.a.g.a_2 callback) {
        new Thread(() -> {
            try {
                f_2 result = put(request);
                callback.a(request, result);
            } catch (IOException e) {
                callback.a(request, new c.a.a.a.a.b_2("upload of " + request.getUploadFilePath() + " failed: " + e.getMessage(), e), null);
            }
        }, "oss-upload").start();
    }

    private f_2 put(e_2 request) throws IOException {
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
        b_2 progress = request.getProgressCallback();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                written += n;
                if (progress != null) progress.a(request, written, total);
            }
        }
        StringBuilder eTag = new StringBuilder();
        for (byte b : md5.digest()) {
            eTag.append(String.format("%02X", b));
        }
        return new f_2(UUID.randomUUID().toString(), eTag.toString(), request.getObjectKey());
    }
}
