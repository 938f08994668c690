/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: model.OSSRequest, with its CRC64Config.
 */
package c.a.a.a.a.k;

public class b_2 {

    private a_2 crc64 = a_2.NULL;

    /** setCRC64 */
    public void a(a_2 crc64) {
        this.crc64 = crc64;
    }
    /** CRC64Config */
    public enum a_2 {
        NULL, YES, NO
    }
}
