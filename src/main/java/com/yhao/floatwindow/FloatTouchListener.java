/*
 * Drags a floating window with the finger and decides on release whether the touch was a drag.
 * Down records the start point on the shared FloatWindowState. Each move shifts the window's
 * positioner by the finger's step since the last event, and up compares the total travel with
 * touchSlop. Depending on config.moveType, release then animates the window to the nearer screen
 * edge (3) or back to its origin (4), storing the animator on window.animator before
 * FloatWindowState.startAnimation runs it.
 */
package com.yhao.floatwindow;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("FieldCanBeLocal")
class FloatTouchListener implements View.OnTouchListener{

    final FloatWindowState window;
    float lastRawX;
    float lastRawY;
    float deltaX;
    float deltaY;
    int targetX;
    int targetY;

    FloatTouchListener(FloatWindowState window) {
        this.window = window;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                window.downRawX = event.getRawX();

                window.downRawY = event.getRawY();

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                FloatWindowState.onTouchDown(window);

                break;
            case MotionEvent.ACTION_MOVE:

                // Raw screen coordinates are used because the window moves under the finger, and
                // view-local coordinates would shift with it. Deltas are taken per event, so the
                // window follows each step rather than jumping from the down point.
                deltaX = event.getRawX() - lastRawX;
                deltaY = event.getRawY() - lastRawY;

                targetX = (int) (window.positioner.getX() + deltaX);
                targetY = (int) (window.positioner.getY() + deltaY);

                window.positioner.updateXY(targetX, targetY);

                if(window.config.stateListener != null){
                    window.config.stateListener.onPositionUpdate(targetX,targetY);
                }

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                break;
            case MotionEvent.ACTION_UP:

                window.upRawX = event.getRawX();
                window.upRawY = event.getRawY();

                // moved is true only if travel on either axis exceeds touchSlop; e.g. with a slop
                // of 8, a touch that goes down at x 100 and up at x 105 is still a tap.
                window.moved = Math.abs(window.upRawX - window.downRawX) > window.touchSlop || Math.abs(window.upRawY - window.downRawY) > window.touchSlop;
                switch (window.config.moveType) {
                    // slide to the nearer left or right screen edge
                    case 3:
                        int from = window.positioner.getX();
                        // Compares the window's centre, x + width/2, with half the screen width.
                        // Example: screen 1080, width 100, x 600 gives 1300 > 1080, so the window
                        // slides to 1080 - 100 - slideRightMargin; x 400 gives 900, so it slides
                        // to slideLeftMargin.
                        int to = (from * 2 + v.getWidth() > FloatWindowRegistry.getScreenWidth(window.config.context)) ? (FloatWindowRegistry.getScreenWidth(window.config.context) - v.getWidth() - window.config.slideRightMargin) : window.config.slideLeftMargin;

                        window.animator = ObjectAnimator.ofInt(from, to);
                        window.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The animator has no target object, so each frame only reports
                                // the value and this listener moves the window; y stays as it is.
                                int x = (Integer) animation.getAnimatedValue();
                                int y = window.positioner.getY();
                                window.positioner.updateX(x);

                                if (window.config.stateListener != null) {
                                    window.config.stateListener.onPositionUpdate(x,y);
                                }
                            }
                        });

                        FloatWindowState.startAnimation(window);

                        break;
                    // move back to the origin position
                    case 4:

                        // The holders are named so both axes run in one animator and each frame
                        // reads its own value by name.
                        PropertyValuesHolder xPropertyValuesHolder = PropertyValuesHolder.ofInt("x", window.positioner.getX(), window.config.originX);
                        PropertyValuesHolder yPropertyValuesHolder = PropertyValuesHolder.ofInt("y", window.positioner.getY(), window.config.originY);

                        window.animator = ObjectAnimator.ofPropertyValuesHolder(xPropertyValuesHolder, yPropertyValuesHolder);

                        window.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {

                                int x = (Integer) animation.getAnimatedValue("x");
                                int y = (Integer) animation.getAnimatedValue("y");
                                window.positioner.updateXY(x,y);

                                if (window.config.stateListener != null) {
                                    window.config.stateListener.onPositionUpdate(x,y);
                                }
                            }
                        });

                        FloatWindowState.startAnimation(window);

                        break;
                    default:
                        break;
                }
        }

        // On release, returns true after a drag, so the view's own touch handling, including
        // click, is skipped for that event.
        return window.moved;
    }
}
