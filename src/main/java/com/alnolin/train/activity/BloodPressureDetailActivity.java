/*
 * Shows systolic and diastolic values passed under "intent_int" and "intent_string" as numbers,
 * plus a state label colored by DensityUtil's level and a seek bar that animates toward the
 * systolic value. The animation is a message-272 loop on the handler, started 500 ms after
 * initData and ticking every 10 ms; onStop removes pending messages to end it.
 */
package com.alnolin.train.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.NoTouchSeekBar;
import com.alnolin.train.R;

public class BloodPressureDetailActivity extends BaseActivity {

    protected CommonNavBar navBar;
    private Handler handler =  new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 272) {
                // A message still queued after the activity starts finishing is ignored instead of
                // touching the view.
                if (isFinishing()) {
                    return;
                }
                // Steps of 2 can overshoot an odd target by one: systolic 121 stops at 122 after
                // 61 steps, and systolic 0 stops at once.
                if (progress >= systolic) {
                    handler.removeMessages(272);
                }else{
                    progressBar.setProgress(progress=progress+2);
                    handler.sendEmptyMessageDelayed(272, 10);
                }
            }
        }

    };
    private int systolic;
    private int diastolic;
    private int progress = 0;
    private NoTouchSeekBar progressBar;

    @Override
    protected void initData() {
        systolic = getIntent().getIntExtra("intent_int", 0);
        // Read as an int even though the key is "intent_string"; a missing extra gives 0 and the
        // "--" placeholder.
        diastolic = getIntent().getIntExtra("intent_string", 0);
        viewUtils.setText(R.id.pressureHTv, systolic > 0 ? systolic + "" : "--");
        viewUtils.setText(R.id.pressureLTv, diastolic > 0 ? diastolic + "" : "--");
        handler.postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            handler.sendEmptyMessageDelayed(272, 10);
            closeLoding();
        }, 500L);
        // Level 0 gets the first color; any other level gets the second.
        int colorInt = DensityUtil.getBloodPressureLevel(systolic, diastolic);
        if (colorInt == 0) {
            viewUtils.setTextColor(R.id.heartReteStateTv, Color.parseColor("#3AA6FC"));
        } else {
            viewUtils.setTextColor(R.id.heartReteStateTv, Color.parseColor("#FFB473"));
        }
        viewUtils.setText(R.id.heartReteStateTv, DensityUtil.getBloodPressureState(systolic, diastolic));
    }

    @Override
    protected void initView() {
        navBar = viewUtils.getView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("");
        progressBar = viewUtils.getView(R.id.progressBar);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_blood_pressure_detail;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeMessages(272);
    }

}
