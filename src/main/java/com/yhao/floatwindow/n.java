package com.yhao.floatwindow;

/**
 * Told whether the float window could be shown: {@link #a()} when the overlay permission is
 * missing.
 */
public interface n {

    void onSuccess();

    /** The window was not shown. */
    void a();
}
