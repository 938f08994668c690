/*
 * Timer task that makes TeamRunFragment refresh its data whenever the Timer fires, on the Timer's
 * own thread.
 */
package com.alnolin.train.fragment;

import java.util.TimerTask;

/**
 * 定时刷新任务
 */
class TeamRunRefreshTask extends TimerTask {
    final TeamRunFragment teamRunFragment;

    TeamRunRefreshTask(TeamRunFragment fragment) {
        this.teamRunFragment = fragment;
    }

    @Override
    public void run() {
        teamRunFragment.refreshData();
    }
}
