package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for TodayStepCounter's TodayStepManager (com.today.step.lib), which can't be had here:
 * init(Application) starts the step service, so steps are counted from then on.
 */
public class TodayStepManager {

    public static void init(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
