/*
 * Forwards each success or failure to every callback in FloatWindowRegistry.callbacks, then clears
 * the list so each registered callback is notified once.
 */
package com.yhao.floatwindow;

/**
 * 回调调度器
 */

final class CallbackDispatcher implements FloatCallback{

    @Override
    public void onSuccess() {
        for(FloatCallback callback :FloatWindowRegistry.callbacks){
            callback.onSuccess();
        }

        FloatWindowRegistry.callbacks.clear();
    }

    @Override
    public void onFailure() {
        for(FloatCallback callback :FloatWindowRegistry.callbacks){
            callback.onFailure();
        }
        FloatWindowRegistry.callbacks.clear();
    }
}
