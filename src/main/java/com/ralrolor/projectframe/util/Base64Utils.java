package com.ralrolor.projectframe.util;

import android.util.Base64;

public class Base64Utils {

    /**
     * Decodes Base64 text; flags are those of android.util.Base64 (0 is DEFAULT).
     */
    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
