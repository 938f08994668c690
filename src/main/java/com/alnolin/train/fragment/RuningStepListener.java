/*
 * Counts steps from sensor events for RuningFragment. Each event while not finished adds one to
 * both pauseCount and stepCount, shows pauseCount in numTv and stores it as the run's step number.
 * While firstTick is set, the first event sends message 1 to the fragment's handler once. Every
 * event clears started.
 */
package com.alnolin.train.fragment;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.alnolin.train.R;

/**
 * 计步传感器监听
 */
class RuningStepListener implements SensorEventListener {
    final RuningFragment runingFragment;

    RuningStepListener(RuningFragment fragment) {
        this.runingFragment = fragment;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!runingFragment.finished) {
            if (runingFragment.firstTick) {
                runingFragment.handler.sendEmptyMessage(1);
                runingFragment.firstTick = false;
            }
            runingFragment.pauseCount++;
            runingFragment.stepCount++;
            runingFragment.viewHelper.setText(
                R.id.numTv,
                runingFragment.pauseCount + ""
            );
            runingFragment.runData.setStepNum(runingFragment.pauseCount);
            runingFragment.started = false;
        } else {
            // After finishing, a first event while not paused still sends message 1 and, when
            // pauseAllowed, clicks resumeTv. Later events only clear started.
            if (!runingFragment.isPaused  && runingFragment.firstTick) {
                runingFragment.handler.sendEmptyMessage(1);
                if (runingFragment.pauseAllowed) {
                    runingFragment.viewHelper.findView(R.id.resumeTv).performClick();
                }
                runingFragment.firstTick = false;
            }
            runingFragment.started = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
