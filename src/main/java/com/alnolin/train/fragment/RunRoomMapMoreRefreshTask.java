/*
 * Timer task that makes RunRoomMapMoreFragment refresh its data each time it fires.
 */
package com.alnolin.train.fragment;

import java.util.TimerTask;

/**
 * 定时刷新任务
 */
class RunRoomMapMoreRefreshTask extends TimerTask {
    final RunRoomMapMoreFragment runRoomMapMoreFragment;

    RunRoomMapMoreRefreshTask(RunRoomMapMoreFragment callback) {
        this.runRoomMapMoreFragment = callback;
    }

    @Override
    public void run() {
        // Runs on the Timer's background thread, not the main thread.
        runRoomMapMoreFragment.refreshData();
    }
}
