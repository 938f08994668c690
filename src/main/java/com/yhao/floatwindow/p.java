package com.yhao.floatwindow;

/**
 * Told what happens to a float window.
 */
public abstract class p {

    /** The window moved to x, y. */
    public abstract void a(int x, int y);

    /** Shown. */
    public abstract void e();

    /** Hidden. */
    public abstract void b();

    public abstract void onDismiss();

    /** A move animation started. */
    public abstract void d();

    /** A move animation ended. */
    public abstract void c();

    /** The app went to the background. */
    public abstract void a();

    // the names the touch and animator listeners use
    final void onPositionUpdate(int x, int y) {
        a(x, y);
    }

    final void onMoveAnimEnd() {
        c();
    }
}
