/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), obfuscated in the app as
 * c.a.a.a.a.*: ClientException, a failure on this side (here: the file could not be read or
 * stored).
 */
package c.a.a.a.a;

public class b_2 extends Exception {

    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
