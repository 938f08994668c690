package com.yhao.floatwindow;

/**
 * Told whether the float window could be shown: {@link #onFail()} when the overlay permission is
 * missing.
 */
public interface PermissionListener {

    void onSuccess();

    /** The window was not shown. */
    void onFail();
}
