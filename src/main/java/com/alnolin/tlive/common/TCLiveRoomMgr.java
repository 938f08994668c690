/*
 * Keeps one shared LiveRoom for the process in a static field. It is created lazily by
 * getLiveRoom(Context) and dropped by clear, after which the next call with a context builds a
 * fresh one.
 */
package com.alnolin.tlive.common;

import android.content.Context;

import com.alnolin.tlive.liveroom.LiveRoom;

public class TCLiveRoomMgr {


    static LiveRoom liveRoom = null;


    public static LiveRoom getLiveRoom(Context cn) {
        if (liveRoom != null) {
            return liveRoom;
        } else {
            synchronized (TCLiveRoomMgr.class) {
                // With a null context nothing is created, and the method returns the current field
                // value, which may be null.
                if (cn != null) {
                    // The application context is passed so that the shared room does not keep an
                    // activity alive.
                    liveRoom = new LiveRoom(cn.getApplicationContext());
                }
            }
            return liveRoom;
        }
    }

    /**
     * Never creates a room. It returns null before the first creation and after clear.
     */
    public static LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public static void clear(){
        liveRoom = null;
    }

}
