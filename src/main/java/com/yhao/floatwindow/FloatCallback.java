package com.yhao.floatwindow;

/**
 * 回调函数
 *
 */
public interface FloatCallback {

    /**
     * 成功时的操作
     */
    void onSuccess();

    /**
     * 失败时的操作
     */
    void onFailure();

}
