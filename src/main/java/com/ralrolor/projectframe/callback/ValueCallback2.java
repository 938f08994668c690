package com.ralrolor.projectframe.callback;

/**
 * 值回调
 * Hands one value back to the caller, e.g. the index picked in a list dialog.
 */
public interface ValueCallback2<T> {
    void onReceiveValue(T value);
}
