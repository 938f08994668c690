package com.ralrolor.projectframe.util;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理
 * Every ProjectActivity adds itself when created and removes itself when destroyed, so the last
 * entry is the activity opened most recently.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity opened last, or null when none is open.
     */
    public synchronized Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * The newest open activity of exactly this class, or null.
     */
    public synchronized Activity getActivityByClass(Class<?> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                return activities.get(i);
            }
        }
        return null;
    }

    public synchronized void finishActivityByClass(Class<?> clazz) {
        // finish() leads to remove() later, so the loop runs over a copy.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity whose class is not one of the given classes.
     */
    public synchronized void finishAllExcept(Class<?>[] classes) {
        for (Activity activity : new ArrayList<>(activities)) {
            boolean keep = false;
            for (Class<?> clazz : classes) {
                if (activity.getClass() == clazz) {
                    keep = true;
                    break;
                }
            }
            if (!keep) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes all activities and ends the app's process.
     */
    public synchronized void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
