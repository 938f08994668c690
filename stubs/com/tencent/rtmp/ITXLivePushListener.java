package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the Tencent LiteAV SDK, which can't be had here: the pusher's events. */
public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
