package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for TodayStepCounter's manager (com.today.step.lib, obfuscated name i), which can't be
 * had here: a(Application) starts the step service, so steps are counted from then on.
 */
public class i {

    public static void a(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
