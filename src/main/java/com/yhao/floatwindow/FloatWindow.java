package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.linchaolong.android.floatingpermissioncompat.FloatingPermissionCompat;

import java.util.Arrays;
import java.util.List;

/**
 * A small window that floats over every screen (a system overlay). One at a time: {@link #with}
 * starts a builder, {@link B#build()} shows the window, {@link #destroy()} removes it.
 */
public class FloatWindow {
    private static FloatWindowState window;

    private FloatWindow() {
    }

    /** A builder for a window in the context's application. */
    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    /** Removes the window, if there is one. */
    public static void destroy() {
        if (window != null) {
            FloatWindowState old = window;
            window = null;
            old.dismiss();
        }
    }

    /**
     * The window's settings. Sizes and positions given as (screenType, ratio) are that part of
     * the screen width (screenType 0) or height (1).
     */
    public static class B {
        final Context context;
        View view;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int originX;
        int originY;
        // 3: slides to the nearer side edge when let go, 4: goes back to where it started
        int moveType;
        int slideLeftMargin;
        int slideRightMargin;
        long duration = 300;
        TimeInterpolator interpolator;
        boolean filterShow;
        List<Class<?>> filterClasses = Arrays.asList();
        boolean desktopShow;
        ViewStateListener stateListener;
        PermissionListener permissionListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            width = part(screenType, ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            height = part(screenType, ratio);
            return this;
        }

        public B setX(int screenType, float ratio) {
            originX = part(screenType, ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            originY = part(screenType, ratio);
            return this;
        }

        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        /** The move animation. */
        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** show true: only on these activities; false: on all but these. */
        public B setFilter(boolean show, Class... activities) {
            filterShow = show;
            filterClasses = Arrays.<Class<?>>asList(activities);
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            stateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        /** Whether the window stays when the app goes to the background. */
        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /** Shows the window in place of any before it; without the overlay permission it fails. */
        public void build() {
            FloatWindow.destroy();
            FloatWindowRegistry.callbacks.add(new FloatCallback() {
                @Override
                public void onSuccess() {
                    window = new FloatWindowState(B.this);
                    window.attach();
                    if (permissionListener != null) {
                        permissionListener.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (permissionListener != null) {
                        permissionListener.onFail();
                    }
                }
            });
            CallbackDispatcher dispatcher = new CallbackDispatcher();
            if (FloatingPermissionCompat.get().check(context)) {
                dispatcher.onSuccess();
            } else {
                dispatcher.onFailure();
            }
        }

        private int part(int screenType, float ratio) {
            return (int) ((screenType == 0 ? FloatWindowRegistry.getScreenWidth(context)
                    : FloatWindowRegistry.getScreenHeight(context)) * ratio);
        }
    }
}
