package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * 刷新事件：本地的会话和群数据要整体重新读取时通知观察者。The IM stand-in keeps its data in memory
 * and never resyncs, so nothing posts this event here.
 */
public class RefreshEvent extends Observable {

    private static RefreshEvent instance;

    private RefreshEvent() {
    }

    public static synchronized RefreshEvent getInstance() {
        if (instance == null) {
            instance = new RefreshEvent();
        }
        return instance;
    }
}
