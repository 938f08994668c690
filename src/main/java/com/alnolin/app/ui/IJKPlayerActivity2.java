package com.alnolin.app.ui;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alnolin.app.R;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;

/**
 * Plays a recorded video: a broadcast's replay or a course video ("play_url"), with the cover
 * shown until the video is ready, the title and the host. "play_type" true keeps the screen
 * upright, false (or absent) turns it sideways.
 */
public class IJKPlayerActivity2 extends BaseActivity {

    private VideoView videoView;

    @Override
    protected int setContentById() {
        return R.layout.activity_ijk_player;
    }

    @Override
    protected void initView() {
        setRequestedOrientation(getIntent().getBooleanExtra("play_type", false)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoView = (VideoView) viewUtils.findView(R.id.videoView);
        ImageLoader.loadLiveBg(this, getIntent().getStringExtra("cover_pic"), (ImageView) viewUtils.findView(R.id.coverIv));
        viewUtils.setText2(R.id.titleTv, getIntent().getStringExtra("room_title"));
        viewUtils.setText2(R.id.nameTv, getIntent().getStringExtra("pusher_name"));
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("play_url");
        if (TextUtils.isEmpty(url)) {
            showState("暂无回放");
            return;
        }
        showState("正在加载…");
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(mp -> {
            viewUtils.setVisible(R.id.coverIv, false);
            viewUtils.setVisible(R.id.stateTv, false);
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> showState("播放结束"));
        videoView.setOnErrorListener((mp, what, extra) -> {
            showState("视频无法播放");
            return true;
        });
        videoView.setVideoURI(Uri.parse(url));
    }

    private void showState(String text) {
        viewUtils.setVisible(R.id.stateTv, true);
        viewUtils.setText2(R.id.stateTv, text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeIv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
