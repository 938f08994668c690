/*
 * Runnable that connects RunRoomMapFragment's socket client to the online socket for one room.
 */
package com.alnolin.train.fragment;

import android.util.Log;

/**
 * 连接Socket任务
 */
class RunRoomSocketTask implements Runnable {
    final RunRoomMapFragment runRoomMapFragment;
    final String roomId;

    RunRoomSocketTask(RunRoomMapFragment callback, String id) {
        this.runRoomMapFragment = callback;
        this.roomId = id;
    }

    @Override
    public void run() {
        // The address ends with the room id and then the fragment's userId, which is read when run
        // executes rather than at construction.
        String url = "ws://api.sportapp.example/sportapp/onlineSocket/"
            + roomId
            + "/"
            + runRoomMapFragment.userId;
        Log.e("Debug-E", "Socket地址：" + url);
        runRoomMapFragment.socketClient.connect(url);
    }
}
