package app.location;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Byte helpers for building packets.
 */
final class ByteUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ByteUtil() {
    }

    /**
     * Writes a string as a 2-byte big-endian length of its UTF-8 bytes followed by those bytes.
     */
    static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = getBytes(value);
        out.write(bytes.length >> 8 & 0xff);
        out.write(bytes.length & 0xff);
        out.write(bytes, 0, bytes.length);
    }

    /** UTF-8 bytes of value; null gives an empty array. */
    static byte[] getBytes(String value) {
        if (value == null) {
            return new byte[0];
        }
        return value.getBytes(UTF_8);
    }
}
