/*
 * Static helpers that turn raw BLE bytes into display hex strings, join two byte arrays and widen
 * bytes to a list of unsigned ints, which is the form MessageParser.parse indexes. None of the
 * methods keeps any state.
 */
package com.tormeria.mylibrary.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralrolor.projectframe.util.IntentTextHelper;

import java.util.ArrayList;
import java.util.List;

public class HexUtils {

    protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String characteristicToHex(BluetoothGattCharacteristic characteristic){

        byte[] bytes = characteristic.getValue();

        String hex = "";

        if (bytes != null && bytes.length != 0) {
            // Each byte takes two hex digits plus a dash, except the last: 3 bytes need 3*3-1 = 8
            // chars, as in "0A-FF-10".
            char[] hexChars = new char[bytes.length * 3 - 1];
            for (int j = 0; j < bytes.length; j++) {
                // Masking with 0xFF makes the value 0..255, so v >>> 4 and v & 0x0F each index
                // HEX_CHARS in the range 0..15.
                int v = bytes[j] & 0xFF;
                hexChars[j * 3] = HEX_CHARS[v >>> 4];
                hexChars[j * 3 + 1] = HEX_CHARS[v & 0x0F];

                if (j != bytes.length - 1) {
                    hexChars[j * 3 + 2] = '-';
                }
            }
            hex = IntentTextHelper.newBuilder("").append(new String(hexChars)).toString();
        }

        // Returns "" when the characteristic has no value or an empty one.
        return hex;
    }


    /**
     * 将字节数组转换成空格隔开的16进制字符串形式。
     *
     * @param rawByteArray
     *            字节数组
     * @return 转换成空格隔开的16进制字符的字符串。
     */
    public static String bytesToSpacedHex(byte[] rawByteArray) {

        StringBuilder stringBuffer = new StringBuilder("");

        // Every byte gets a leading space and lowercase digits, with a 0 in front of single
        // digits: {0x0A, 0xFF} gives " 0a ff". A null or empty array returns null rather than "".
        if (rawByteArray != null && rawByteArray.length > 0) {
            for (int i = 0; i < rawByteArray.length; i++) {
                String temHexString = Integer.toHexString(rawByteArray[i] & 0xFF);
                if (temHexString.length() < 2)
                    stringBuffer.append("" + " 0" + temHexString);
                else {
                    stringBuffer.append(" " + temHexString);
                }
            }
            return stringBuffer.toString();

        } else
            return null;
    }

    /**
     * 将byte数组bt2的数据添加到数组bt1的末尾
     *
     * @return 拼接后的byte数组
     */
    public static byte[] concat(byte[] bt1, byte[] bt2) {
        byte[] bt3 = null;
        // When bt2 is null or empty, bt1 itself is returned without copying; when bt2 has data,
        // bt1 must not be null.
        if (bt2 != null && bt2.length != 0) {
            int length = bt1.length + bt2.length;
            bt3 = new byte[length];
            System.arraycopy(bt1, 0, bt3, 0, bt1.length);
            System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        } else {
            bt3 = bt1;
        }
        return bt3;
    }


    public static List<Integer> toIntList(byte[] data) {
        List<Integer> messages = new ArrayList<Integer>();

        if(data != null) {
            for(int i = 0; i < data.length; i++) {
                // Masking gives unsigned values, so (byte)0xAB becomes 171; a null array yields an
                // empty list.
                messages.add((int)data[i] & 0xff);
            }
        }

        return messages;
    }
}
