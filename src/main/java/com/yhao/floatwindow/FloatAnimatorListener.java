/*
 * When a window's move animation ends, removes the animator's listeners, sets window.animator to
 * null, and then tells the configured state listener, if any, that the move finished.
 */
package com.yhao.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FloatAnimatorListener extends AnimatorListenerAdapter {

    final FloatWindowState window;

    FloatAnimatorListener(FloatWindowState window){
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.animator.removeAllUpdateListeners();
        window.animator.removeAllListeners();
        window.animator = null;
        if(window.config.stateListener != null){
            window.config.stateListener.onMoveAnimEnd();
        }
    }
}
