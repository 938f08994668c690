package com.today.step.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for TodayStepCounter's shutdown receiver (com.today.step.lib), which can't be had here:
 * it notes the shutdown, so the step service takes the next step-counter reading, which starts
 * from 0 after the reboot, as new steps.
 */
public class TodayStepShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences(TodayStepService.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(TodayStepService.KEY_SHUTDOWN, true).apply();
    }
}
