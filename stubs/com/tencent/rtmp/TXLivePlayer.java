package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the LiteAV live player, which can't be had here. There is no video engine: the
 * player checks that the stream's server answers and reports PLAY_EVT_PLAY_BEGIN (the view stays
 * blank) or PLAY_ERR_NET_DISCONNECT to its listener.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    /** Bumped by every start and stop, so a late probe of an old start is dropped. */
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setRenderMode(int mode) {
    }

    /** 0 when started; -1 for an empty URL or a scheme the player does not take. */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty() || !StreamProbe.supported(url)) {
            return -1;
        }
        final int current = ++session;
        StreamProbe.probe(url, (reachable, description) -> {
            if (current != session || listener == null) {
                return;
            }
            listener.onPlayEvent(reachable ? TXLiveConstants.PLAY_EVT_PLAY_BEGIN
                    : TXLiveConstants.PLAY_ERR_NET_DISCONNECT, StreamProbe.describe(description));
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        return 0;
    }
}
