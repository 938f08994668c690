package com.yhao.floatwindow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * One float window: its view in the WindowManager, the settings it was built with, and the touch
 * and animation state that FloatTouchListener and FloatAnimatorListener work on. It follows the
 * app's activities to apply the filter and to hide on the desktop unless it may show there.
 */
class FloatWindowState {
    final FloatWindow.B config;
    final Positioner positioner;
    final int touchSlop;
    ValueAnimator animator;
    float downRawX;
    float downRawY;
    float upRawX;
    float upRawY;
    boolean moved;
    private boolean showing;
    // the window is built from a screen in front, so one activity counts as started
    private int startedActivities = 1;

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            // filter: show on the listed screens only, or on all but the listed ones
            if (config.filterShow == config.filterClasses.contains(activity.getClass())) {
                show();
            } else {
                hide();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                if (!config.desktopShow) {
                    hide();
                }
                if (config.stateListener != null) {
                    config.stateListener.onBackToDesktop();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    FloatWindowState(FloatWindow.B config) {
        this.config = config;
        touchSlop = ViewConfiguration.get(config.context).getScaledTouchSlop();
        positioner = new Positioner(config);
        config.view.setOnTouchListener(new FloatTouchListener(this));
    }

    static void onTouchDown(FloatWindowState window) {
        // a finger on the window stops it sliding
        if (window.animator != null && window.animator.isRunning()) {
            window.animator.cancel();
        }
    }

    static void startAnimation(FloatWindowState window) {
        if (window.config.interpolator != null) {
            window.animator.setInterpolator(window.config.interpolator);
        }
        window.animator.setDuration(window.config.duration);
        window.animator.addListener(new FloatAnimatorListener(window));
        window.animator.start();
        if (window.config.stateListener != null) {
            window.config.stateListener.onMoveAnimStart();
        }
    }

    void attach() {
        positioner.add();
        ((Application) config.context).registerActivityLifecycleCallbacks(lifecycle);
        showing = true;
        if (config.stateListener != null) {
            config.stateListener.onShow();
        }
    }

    void dismiss() {
        ((Application) config.context).unregisterActivityLifecycleCallbacks(lifecycle);
        if (animator != null) {
            animator.cancel();
        }
        positioner.remove();
        if (config.stateListener != null) {
            config.stateListener.onDismiss();
        }
    }

    private void show() {
        if (!showing) {
            showing = true;
            config.view.setVisibility(View.VISIBLE);
            if (config.stateListener != null) {
                config.stateListener.onShow();
            }
        }
    }

    private void hide() {
        if (showing) {
            showing = false;
            config.view.setVisibility(View.GONE);
            if (config.stateListener != null) {
                config.stateListener.onHide();
            }
        }
    }

    /**
     * Places the view in its overlay window.
     */
    static final class Positioner {
        private final WindowManager windowManager;
        private final View view;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        Positioner(FloatWindow.B config) {
            windowManager = (WindowManager) config.context.getSystemService(Context.WINDOW_SERVICE);
            view = config.view;
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = config.width;
            params.height = config.height;
            params.x = config.originX;
            params.y = config.originY;
        }

        int getX() {
            return params.x;
        }

        int getY() {
            return params.y;
        }

        void updateX(int x) {
            updateXY(x, params.y);
        }

        void updateXY(int x, int y) {
            params.x = x;
            params.y = y;
            if (view.getParent() != null) {
                windowManager.updateViewLayout(view, params);
            }
        }

        void add() {
            windowManager.addView(view, params);
        }

        void remove() {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
        }
    }
}
