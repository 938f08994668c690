package com.today.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for TodayStepCounter's step service (com.today.step.lib), which can't be had here.
 * It counts today's steps from the step sensor: the step counter (steps since boot) where there is
 * one, else one step for each step-detector event. The count and the last counter value are kept in
 * preferences, so they survive restarts; a new day starts again from 0. Bound clients read the count
 * through ISportStepInterface.
 */
public class TodayStepService extends Service implements SensorEventListener {

    static final String PREFS = "today_step";
    static final String KEY_DATE = "date";
    static final String KEY_STEPS = "steps";
    static final String KEY_COUNTER = "counter";
    /** Set by TodayStepShutdownReceiver: the step counter starts again from 0 after the reboot. */
    static final String KEY_SHUTDOWN = "shutdown";

    private SensorManager sensorManager;
    private SharedPreferences prefs;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return todaySteps();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (detector != null) {
            sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int added;
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            int counter = (int) event.values[0];
            int last = prefs.getInt(KEY_COUNTER, -1);
            if (prefs.getBoolean(KEY_SHUTDOWN, false) || (last >= 0 && counter < last)) {
                // The counter restarted with the reboot: all it holds is new.
                added = counter;
            } else if (last < 0) {
                // First reading: the steps before it were not walked while counting.
                added = 0;
            } else {
                added = counter - last;
            }
            prefs.edit().putInt(KEY_COUNTER, counter).putBoolean(KEY_SHUTDOWN, false).apply();
        } else {
            added = (int) event.values[0];
        }
        prefs.edit().putString(KEY_DATE, today()).putInt(KEY_STEPS, todaySteps() + added).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private int todaySteps() {
        return today().equals(prefs.getString(KEY_DATE, "")) ? prefs.getInt(KEY_STEPS, 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
