package com.yhao.floatwindow;

/**
 * Told what happens to a float window.
 */
public interface ViewStateListener {

    /** The window moved to x, y. */
    void onPositionUpdate(int x, int y);

    /** Shown. */
    void onShow();

    /** Hidden. */
    void onHide();

    void onDismiss();

    /** A move animation started. */
    void onMoveAnimStart();

    /** A move animation ended. */
    void onMoveAnimEnd();

    /** The app went to the background. */
    void onBackToDesktop();
}
