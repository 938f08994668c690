package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.entity.RemoteItem;

/**
 * Stand-in for lib_screen's playback control (yanbo's DLNA casting module, not published): sends
 * play, pause and stop to the picked renderer and keeps the cast state the callers set
 * (0 connecting, 1 stopped, 2 paused, 3 playing). No renderer can be reached here: a command
 * fails with ERROR_NO_DEVICE while none is picked, else with ERROR_UNREACHABLE.
 */
public class ControlManager {
    public static final int ERROR_NO_DEVICE = -1;
    public static final int ERROR_UNREACHABLE = -2;

    private static ControlManager instance;

    private int state = 1;
    private boolean castCallbackSet;

    private ControlManager() {
    }

    public static synchronized ControlManager getInstance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Casts the item from its start. */
    public void newPlayCast(RemoteItem item, ControlCallback callback) {
        send(callback);
    }

    /** Resumes a paused cast. */
    public void playCast(ControlCallback callback) {
        send(callback);
    }

    public void pauseCast(ControlCallback callback) {
        send(callback);
    }

    public void stopCast(ControlCallback callback) {
        send(callback);
    }

    /** Starts taking the renderer's state events (none arrive without a renderer). */
    public void initScreenCastCallback() {
        castCallbackSet = true;
    }

    public void unInitScreenCastCallback() {
        castCallbackSet = false;
    }

    private void send(ControlCallback callback) {
        ClingDevice device = DeviceManager.getInstance().getCurrClingDevice();
        if (device == null || device.getDevice() == null) {
            callback.onError(ERROR_NO_DEVICE, "no cast device selected");
        } else {
            callback.onError(ERROR_UNREACHABLE, "cast device "
                    + device.getDevice().getDetails().getFriendlyName() + " unreachable");
        }
    }
}
