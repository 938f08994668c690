package com.alnolin.tlive.common.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ITXLiveBaseListener;

/**
 * Receives the log lines of the live-video SDK (TXLiveBase.setListener) and writes them to Logcat,
 * tagged with the SDK module that wrote them.
 */
public class TCLog implements ITXLiveBaseListener {

    private static final String TAG = "TXLive";

    public TCLog(Context context) {
    }

    /**
     * SDK levels: 0 verbose, 1 debug, 2 info, 3 warning, 4 error and above (fatal).
     */
    @Override
    public void onLog(int level, String module, String log) {
        int priority;
        switch (level) {
            case 0:
                priority = Log.VERBOSE;
                break;
            case 1:
                priority = Log.DEBUG;
                break;
            case 2:
                priority = Log.INFO;
                break;
            case 3:
                priority = Log.WARN;
                break;
            default:
                priority = Log.ERROR;
                break;
        }
        Log.println(priority, TAG + ":" + module, log);
    }
}
