/*
 * A TimerTask that, on each run, sets tickReady on its RunBaseActivity and then posts a message
 * with what 801 to that activity's handler.
 */
package com.alnolin.train.activity;

import android.os.Message;

import java.util.TimerTask;

class RunTickTask extends TimerTask {

    final RunBaseActivity activity;

    RunTickTask(RunBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tickReady = true;
        Message msg = activity.handler.obtainMessage();
        msg.what = 801;
        activity.handler.sendMessage(msg);
    }
}
