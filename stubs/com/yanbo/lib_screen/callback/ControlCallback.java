package com.yanbo.lib_screen.callback;

/**
 * Stand-in for lib_screen's control callback (yanbo's DLNA casting module, not published): the
 * outcome of one command sent to the cast device.
 */
public interface ControlCallback {

    void onSuccess();

    void onError(int code, String msg);
}
