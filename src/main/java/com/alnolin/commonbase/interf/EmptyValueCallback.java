/*
 * Shared no-op ValueCallback reached through INSTANCE; it casts any received value to String and
 * discards it.
 */
package com.alnolin.commonbase.interf;

import android.webkit.ValueCallback;

public final class EmptyValueCallback implements ValueCallback {
    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();

    private EmptyValueCallback() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        String str = (String) value;
    }

}
