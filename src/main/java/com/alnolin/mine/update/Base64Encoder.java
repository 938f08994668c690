package com.alnolin.mine.update;

import android.util.Base64;

/**
 * Turns bytes into Base64 text for form uploads (the face photo).
 */
public class Base64Encoder {

    private Base64Encoder() {
    }

    /**
     * One line of standard Base64, without line breaks, so the text can go into a form field as
     * it is.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
