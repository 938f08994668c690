package com.alnolin.train.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.train.R;

/**
 * 开始倒计时: counts 3, 2, 1 a second apart, then opens the running screen with the extras it was
 * given ("intent_int" sport type 0 run / 1 walk / 2 cycle, "intent_bean" target type, "intent_string"
 * target value) and closes.
 */
public class StartRunDownActivity extends BaseActivity {

    private static final int START_COUNT = 3;

    private final Handler handler = new Handler();
    private int count = START_COUNT;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                viewUtils.setText(R.id.countTv, String.valueOf(count));
                handler.postDelayed(this, 1000);
            } else {
                startRun();
            }
        }
    };

    @Override
    protected int setContentById() {
        return R.layout.activity_start_run_down;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        viewUtils.setText(R.id.countTv, String.valueOf(count));
        handler.postDelayed(tick, 1000);
    }

    private void startRun() {
        // A copy of the launching intent keeps every extra; only the target screen changes.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, RuningActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
    }

    @Override
    public void onClick(View v) {
    }
}
