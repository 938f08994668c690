package com.tencent.rtmp;

/** Stand-in for the Tencent LiteAV SDK, which can't be had here: receives the SDK's log lines. */
public interface ITXLiveBaseListener {
    void onLog(int level, String module, String log);
}
