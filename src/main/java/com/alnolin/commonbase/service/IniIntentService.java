/*
 * Keeps a reconnect loop for a wearable device running. start() sends the action that
 * onHandleIntent checks, and onHandleIntent schedules pollTask. Each run tries to connect only
 * when its guard passes, then sends message 1 so that handleMessage schedules the next run. The
 * Handler is tied to the looper of the thread that built the service, so the loop is not bound to
 * onHandleIntent returning.
 */
package com.alnolin.commonbase.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alnolin.commonbase.app.BaseContext;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.base.ProjectContext;

/**
 * Runs a polling loop every 10 seconds that passes the saved WearFitAddress to
 * MessageSink.getInstance().connect(false, ...).
 */
public class IniIntentService extends IntentService {

    public IniIntentService() {
        super("IniIntentService");
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, IniIntentService.class);
        intent.setAction("demo.service.IniIntentService");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only intents that carry the action set in start() begin the loop.
        if (intent != null && intent.getAction().equals("demo.service.IniIntentService")) {
            pollHandler.postDelayed(pollTask, 10 * 1000);
        }
    }

    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Nothing is called while MessageSink.isConnected is true, no address is stored, or
            // the app is not in the foreground.
            if (!MessageSink.isConnected && !TextUtils.isEmpty(ProjectContext.helper.getString("WearFitAddress")) && BaseContext.instance2.isAppForeground()) {
                MessageSink.getInstance().connect(false, ProjectContext.helper.getString("WearFitAddress"));

            }

            // Rescheduling goes through message 1, so the loop continues whether or not a
            // connection was tried.
            pollHandler.sendEmptyMessage(1);
        }
    };
    Handler pollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 10 * 1000 ms gives a 10-second gap between runs.
                pollHandler.postDelayed(pollTask, 10 * 1000);
            }
        }
    };

}
