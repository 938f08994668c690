package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.linchaolong.android.floatingpermissioncompat.FloatingPermissionCompat;

import java.util.Arrays;
import java.util.List;

/**
 * A small window that floats over every screen (a system overlay). One at a time: {@link #a}
 * starts a builder, {@link a_2#a()} shows the window, {@link #b()} removes it.
 */
public class e_2 {
    private static FloatWindowState window;

    private e_2() {
    }

    /** A builder for a window in the context's application. */
    public static a_2 a(Context context) {
        return new a_2(context.getApplicationContext());
    }

    /** Removes the window, if there is one. */
    public static void b() {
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
    public static class a_2 {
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

        a_2(Context context) {
            this.context = context;
        }

        public a_2 a(View view) {
            this.view = view;
            return this;
        }

        /** Width. */
        public a_2 b(int screenType, float ratio) {
            width = part(screenType, ratio);
            return this;
        }

        /** Height. */
        public a_2 a(int screenType, float ratio) {
            height = part(screenType, ratio);
            return this;
        }

        /** X. */
        public a_2 c(int screenType, float ratio) {
            originX = part(screenType, ratio);
            return this;
        }

        /** Y. */
        public a_2 d(int screenType, float ratio) {
            originY = part(screenType, ratio);
            return this;
        }

        public a_2 a(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        /** The move animation. */
        public a_2 a(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** show true: only on these activities; false: on all but these. */
        public a_2 a(boolean show, Class... activities) {
            filterShow = show;
            filterClasses = Arrays.<Class<?>>asList(activities);
            return this;
        }

        public a_2 a(ViewStateListener listener) {
            stateListener = listener;
            return this;
        }

        public a_2 a(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        /** Whether the window stays when the app goes to the background. */
        public a_2 a(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /** Shows the window in place of any before it; without the overlay permission it fails. */
        public void a() {
            e_2.b();
            FloatWindowRegistry.callbacks.add(new FloatCallback() {
                @Override
                public void onSuccess() {
                    window = new FloatWindowState(a_2.this);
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
