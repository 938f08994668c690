/*
 * Shows a single heart rate passed in through the intent, with a state text derived from it, and
 * fills a seek bar the user cannot drag up toward that value. After a 500 ms loading pause,
 * handler message 272 advances the bar by one step every 10 ms until progress reaches the heart
 * rate minus 20. onStop removes any pending step message.
 */
package com.alnolin.train.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.NoTouchSeekBar;
import com.alnolin.train.R;

/**
 * 心率详情
 */
public class HeartReteDetailActivity extends BaseActivity
{
    protected CommonNavBar navBar;
    private NoTouchSeekBar progressBar;

    private int progress = 0;
    private int heartRate;

    @Override
    protected int setContentById()
    {
        return R.layout.activity_heartrate_detail;
    }

    @Override
    protected void initView()
    {
        navBar = (CommonNavBar) viewUtils.getView(R.id.Common_NavBar);

        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("心率详情");

        progressBar = (NoTouchSeekBar) viewUtils.getView(R.id.progressBar);
    }

    @Override
    protected void initData()
    {
        heartRate = getIntent().getIntExtra("intent_int", 0);
        // A rate of 0 or a missing extra shows "--" and skips the animation; the state text is
        // still computed from that value.
        if (heartRate > 0) {
            viewUtils.setText(R.id.heartRateTv, "" + heartRate);

            showLoding();
            progressHandler.postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }
                // Sends the first step message that starts the 10 ms progress loop.
                progressHandler.sendEmptyMessageDelayed(272, 10L);
                closeLoding();

            }, 500);
        } else {
            viewUtils.setText(R.id.heartRateTv, "--");
        }

        viewUtils.setText(R.id.heartReteStateTv, DensityUtil.getHeartRateState(heartRate));
    }

    @Override
    public void onClick(View v)
    {

    }

    // 逐步推进进度条，直到接近当前心率
    private Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 272) {
                if (isFinishing()) {
                    return;
                }

                // The bar stops 20 below the rate; for example, a rate of 80 stops at 60 after 60
                // steps, roughly 600 ms.
                if (progress >= heartRate - 20) {
                    progressHandler.removeMessages(272);
                } else {
                    progressBar.setProgress(++progress);
                    progressHandler.sendEmptyMessageDelayed(272, 10L);
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removes queued step messages so the bar is no longer updated once the activity is
        // stopped.
        progressHandler.removeMessages(272);
    }
}
