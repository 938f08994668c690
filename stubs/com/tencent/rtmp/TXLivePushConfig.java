package com.tencent.rtmp;

/** Stand-in for the LiteAV push settings, which can't be had here: it keeps what it is given. */
public class TXLivePushConfig {
    /** The SDK's home-button position: 0 right (landscape), 1 down (portrait). */
    private int homeOrientation = 1;

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }
}
