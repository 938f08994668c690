package com.alnolin.tlive.play;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.tlive.R;
import com.alnolin.tlive.utils.RewardPopWindow;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Watches a live broadcast: the stream under "play_url" (an flv or rtmp address) plays through the
 * LiteAV player over the cover, with the host, the viewer count and the title; the host can be
 * rewarded from here. "play_type" true keeps the screen upright, false turns it sideways.
 */
public class TCLivePlayerActivity extends BaseActivity implements ITXLivePlayListener {

    private TXLivePlayer player;
    private TXCloudVideoView videoView;
    private String playUrl;
    private RewardPopWindow rewardWindow;

    @Override
    protected int setContentById() {
        return R.layout.activity_live_player;
    }

    @Override
    protected void initView() {
        setRequestedOrientation(getIntent().getBooleanExtra("play_type", true)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoView = (TXCloudVideoView) viewUtils.findView(R.id.videoView);
        ImageLoader.loadLiveBg(this, getIntent().getStringExtra("cover_pic"), (ImageView) viewUtils.findView(R.id.coverIv));
        ImageLoader.loadDefaultHead(this, getIntent().getStringExtra("pusher_avatar"), (ImageView) viewUtils.findView(R.id.headIv));
        viewUtils.setText2(R.id.nameTv, getIntent().getStringExtra("pusher_name"));
        viewUtils.setText2(R.id.numTv, getIntent().getStringExtra("member_count") + "人观看");
        viewUtils.setText2(R.id.titleTv, getIntent().getStringExtra("room_title"));
    }

    @Override
    protected void initData() {
        playUrl = getIntent().getStringExtra("play_url");
        player = new TXLivePlayer(this);
        player.setPlayerView(videoView);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        player.setPlayListener(this);
        int type = playUrl != null && playUrl.startsWith("rtmp://") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        if (player.startPlay(playUrl, type) != 0) {
            showState("直播地址无效");
        } else {
            showState("正在连接直播…");
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            viewUtils.setVisible(R.id.coverIv, false);
            viewUtils.setVisible(R.id.stateTv, false);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            player.stopPlay(true);
            viewUtils.setVisible(R.id.coverIv, true);
            showState("直播已结束或网络异常");
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    private void showState(String text) {
        viewUtils.setVisible(R.id.stateTv, true);
        viewUtils.setText2(R.id.stateTv, text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeIv) {
            finish();
        } else if (v.getId() == R.id.rewardTv) {
            rewardWindow = new RewardPopWindow(this, getIntent().getStringExtra("intent_string"),
                    getIntent().getStringExtra("group_id"),
                    getIntent().getStringExtra("pusher_avatar"),
                    getIntent().getStringExtra("pusher_name"));
            rewardWindow.showShareDialog(viewUtils.findView(R.id.rewardTv));
        }
    }

    @Override
    protected void onDestroy() {
        player.stopPlay(true);
        videoView.onDestroy();
        super.onDestroy();
    }
}
