package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the LiteAV pusher, which can't be had here. There is no camera or encoder: the
 * preview stays blank, and starting a push checks that the push server answers and reports
 * PUSH_EVT_PUSH_BEGIN or PUSH_ERR_NET_DISCONNECT to its listener.
 */
public class TXLivePusher {
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private TXCloudVideoView preview;
    private int session;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        preview = null;
    }

    /** 0 when started; -1 for an empty URL or one that is not rtmp. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        final int current = ++session;
        StreamProbe.probe(url, (reachable, description) -> {
            if (current != session || listener == null) {
                return;
            }
            listener.onPushEvent(reachable ? TXLiveConstants.PUSH_EVT_PUSH_BEGIN
                    : TXLiveConstants.PUSH_ERR_NET_DISCONNECT, StreamProbe.describe(description));
        });
        return 0;
    }

    public void stopPusher() {
        session++;
    }
}
