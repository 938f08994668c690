/*
 * Runnable that connects TeamWaitFragment's socket client to the online socket of the room held in
 * its roomInfo.
 */
package com.alnolin.train.fragment;

import android.util.Log;

import com.ralrolor.projectframe.util.JsonMapUtils;

/**
 * 连接socket任务
 */
class TeamWaitSocketTask implements Runnable {
    final TeamWaitFragment teamWaitFragment;

    TeamWaitSocketTask(TeamWaitFragment fragment) {
        this.teamWaitFragment = fragment;
    }

    @Override
    public void run() {
        // The room id comes from the gameroom_id entry of roomInfo and is followed by the
        // fragment's userId.
        String url = "ws://api.sportapp.example/sportapp/onlineSocket/"
            + JsonMapUtils.getString(teamWaitFragment.roomInfo, "gameroom_id")
            + "/"
            + teamWaitFragment.userId;
        Log.e("Debug-E", "Socket地址：" + url);
        teamWaitFragment.socketClient.connect(url);

    }
}
