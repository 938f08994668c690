package com.tencent.qcloud.presentation.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alnolin.commonbase.app.BaseContext;
import com.ralrolor.projectframe.base.ProjectContext;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知事件：把 IM 收到的消息（以及本地的刷新通知）转给观察者。
 * It takes messages from the IM only while the app is in the foreground; in the background it
 * stops listening, so the IM hands new messages to the offline push instead.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static MessageEvent instance;

    private final Application application;
    private boolean listening;

    private final Application.ActivityLifecycleCallbacks foregroundWatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            listen();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            listen();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private MessageEvent() {
        application = ProjectContext.application;
        // BaseContext counts the started activities with callbacks registered before this one,
        // so its count is already up to date when these run.
        application.registerActivityLifecycleCallbacks(foregroundWatcher);
        listen();
    }

    /**
     * One per application: a new application (the app started again in the same process) gets
     * a new one, and the old one stops listening.
     */
    public static synchronized MessageEvent getInstance() {
        if (instance == null || instance.application != ProjectContext.application) {
            if (instance != null) {
                instance.application.unregisterActivityLifecycleCallbacks(instance.foregroundWatcher);
                instance.stopListening();
            }
            instance = new MessageEvent();
        }
        return instance;
    }

    private void listen() {
        if (BaseContext.instance2 != null && BaseContext.instance2.isAppForeground()) {
            if (!listening) {
                listening = true;
                TIMManager.getInstance().addMessageListener(this);
            }
        } else {
            stopListening();
        }
    }

    private void stopListening() {
        if (listening) {
            listening = false;
            TIMManager.getInstance().removeMessageListener(this);
        }
    }

    /**
     * 收到新消息：逐条通知观察者，不拦截（返回 false，后面的监听者也会收到）。
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            setChanged();
            notifyObservers(item);
        }
        return false;
    }

    /**
     * 本地通知：发出的消息，或 null，表示只需刷新界面。
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
