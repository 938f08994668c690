/*
 * Assembles a binary packet from an app id, version, key, device id, the current time and a body.
 * The constructor and setBody check argument lengths up front, and build then writes fields in a
 * fixed order: four strings through ByteUtil.writeString, a 4-byte timestamp, a 2-byte body length
 * and the body bytes. Any failure during build goes to CrashReporter, and build then returns an
 * empty array instead of throwing.
 */
package app.location;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public final class PacketBuilder {

    private Context context;
    private String appId;
    private String version;
    private String key;
    private String body;

    public PacketBuilder(Context context, String appId, String version, String key) throws SdkException {
        // The key must be non-empty and at most 256 characters; otherwise construction fails with
        // SdkException.
        if (TextUtils.isEmpty(key) || key.length() > 256) {
            throw new SdkException("无效的参数 - " + IllegalArgumentException.class.getSimpleName());
        } else {
            this.context = context.getApplicationContext();
            this.appId = appId;
            this.version = version;
            this.key = key;
        }
    }

    public final void setBody(String body) throws SdkException {
        // This bounds characters, not encoded bytes, so build checks the byte count again.
        if (TextUtils.isEmpty(body) || body.length() > 65536) {
            throw new SdkException("无效的参数 - " + IllegalArgumentException.class.getSimpleName());
        } else {
            this.body = body;
        }
    }

    public final byte[] build() {
        byte[] temp = new byte[0];
        ByteArrayOutputStream token = null;
        try {
            token = new ByteArrayOutputStream();
            // write app id
            ByteUtil.writeString(token, appId);
            // write version
            ByteUtil.writeString(token, version);
            // write key
            ByteUtil.writeString(token, key);
            ByteUtil.writeString(token, String.valueOf(SystemInfo.getDeviceId(context)));
            // [4] write current unix timestamp
            int time;
            try {
                // Seconds since the epoch, truncated to int.
                time = (int)(System.currentTimeMillis() / 1000L);
            } catch (Throwable ignored) {
                time = 0;
            }
            byte tu32[] = new byte[4];
            // Big-endian order: for time 258 the four bytes are 0, 0, 1, 2.
            tu32[0] = (byte) (time >> 24 & 0xff);
            tu32[1] = (byte) (time >> 16 & 0xff);
            tu32[2] = (byte) (time >> 8 & 0xff);
            tu32[3] = (byte) (time & 0xff);
            token.write(tu32);
            // [2] write body length
            byte tu16[];
            String body = this.body;
            if (TextUtils.isEmpty(body)) {
                tu16 = new byte[] {0, 0};
            } else {
                int length = ByteUtil.getBytes(body).length;
                // The length field has 16 bits, so a body whose encoded form exceeds 65535 bytes
                // cannot be described; the exception is caught below and build returns an empty
                // array.
                if (length > 0xffff) {
                    throw new IllegalStateException("body exceeds 65535 bytes");
                }
                tu16 = new byte[2];
                // High byte first, e.g. length 300 gives 1, 44. This is the encoded byte count
                // of the body.
                tu16[0] = (byte)(length / 256);
                tu16[1] = (byte)(length % 256);
            }
            token.write(tu16);
            // [n] write body data
            token.write(ByteUtil.getBytes(this.body));
            temp = token.toByteArray();
        } catch (Throwable e) {
            CrashReporter.report(e, "se", "tds");
        } finally {
            if (token != null)
                try {
                    token.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }
        return temp;
    }
}
