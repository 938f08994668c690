/*
 * Runnable that refreshes the user's own entry in TeamRunFragment, then its ranking, and shows the
 * user's number.
 */
package com.alnolin.train.fragment;

import com.alnolin.train.R;

/**
 * 更新自己数据的任务
 */
class TeamRunUpdateTask implements Runnable {
    final TeamRunFragment teamRunFragment;

    TeamRunUpdateTask(TeamRunFragment fragment) {
        this.teamRunFragment = fragment;
    }

    @Override
    public void run() {
        // The number in tv_number_me is read from myRecord only after both updates have run.
        this.teamRunFragment.updateMyData();
        this.teamRunFragment.updateRanking();
        this.teamRunFragment.viewHelper.setText(
            R.id.tv_number_me,
            "" + this.teamRunFragment.myRecord.getNumber()
        );
    }
}
