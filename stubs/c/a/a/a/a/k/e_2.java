/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: model.PutObjectRequest, a local file to store under an object key in a bucket.
 */
package c.a.a.a.a.k;

public class e_2 extends b_2 {

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private c.a.a.a.a.g.b_2 progressCallback;

    public e_2(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /** setProgressCallback */
    public void a(c.a.a.a.a.g.b_2 progressCallback) {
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

    public c.a.a.a.a.g.b_2 getProgressCallback() {
        return progressCallback;
    }
}
