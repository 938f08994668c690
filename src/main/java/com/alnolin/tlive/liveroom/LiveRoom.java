package com.alnolin.tlive.liveroom;

import android.content.Context;

/**
 * A live room session, shared through TCLiveRoomMgr; it lives on the application context.
 */
public class LiveRoom {
    private final Context context;

    public LiveRoom(Context context) {
        this.context = context;
    }
}
