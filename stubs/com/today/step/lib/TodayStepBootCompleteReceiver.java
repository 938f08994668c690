package com.today.step.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for TodayStepCounter's boot receiver (com.today.step.lib), which can't be had here:
 * after a boot it starts the step service again, so counting goes on.
 */
public class TodayStepBootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, TodayStepService.class));
    }
}
