/*
 * Shows live workout figures (pace, distance, time, calories, speed and incline) from the maps
 * passed to updateRunStats, and sends its button presses to a DialogActionListener. setListener
 * must be called before any click or accepted update, since both call the listener without a null
 * check. The voice toggle is stored as "SAVE_VOICE" in ProjectContext.helper, and initData reads
 * it back to choose the icon.
 */
package com.alnolin.train.fragment;

import android.text.TextUtils;
import android.view.View;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.TrainDistanceView;
import com.alnolin.train.R;
import com.alnolin.train.dialog.DialogActionListener;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.HashMap;

public class TrainRunFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = TrainRunFragment.class.getName();
    private TrainDistanceView distanceView;
    private DialogActionListener listener;
    /**
     * Holds the last isStop value taken from updateRunStats.
     */
    private boolean stopped;//是否停止
    /**
     * Set in onResume and never cleared here, so updates that arrive before the first resume are
     * dropped.
     */
    private boolean resumed = false;// 是否 onResume  了。

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train_run;
    }

    /**
     * The distance view restarts only when refresh is true and the view is already bound by
     * initView.
     */
    public void resetDistanceView(boolean refresh) {
        if (refresh) {
            if (distanceView != null) {
                distanceView.start();
            }
        }
    }

    @Override
    protected void initData() {
        if (ProjectContext.helper.getBoolean("SAVE_VOICE")) {
            viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_y);
        } else {
            viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_n);
        }
    }

    @Override
    protected void initView() {
        distanceView = (TrainDistanceView) viewHelper.findView(R.id.distanceView);
        viewHelper.setOnClickListener(R.id.back, this);
        viewHelper.setOnClickListener(R.id.speedAdd, this);
        viewHelper.setOnClickListener(R.id.speedDel, this);
        viewHelper.setOnClickListener(R.id.inclineAdd, this);
        viewHelper.setOnClickListener(R.id.inclineDel, this);
        viewHelper.setOnClickListener(R.id.close, this);
        viewHelper.setOnClickListener(R.id.voiceLayout, this);
    }

    @Override
    public void onClick(View v) {
        // Every branch calls the listener; the voice button also flips the stored flag, swaps the
        // icon and passes the new state to setLoading.
        int id = v.getId();
        if (id == R.id.back) {
            listener.onBack();
        } else if (id == R.id.speedDel) {
            listener.setShowBack(false);
        } else if (id == R.id.speedAdd) {
            listener.setShowBack(true);
        } else if (id == R.id.inclineAdd) {
            listener.setClosable(true);
        } else if (id == R.id.inclineDel) {
            listener.setClosable(false);
        } else if (id == R.id.close) {
            listener.close();
        } else if (id == R.id.voiceLayout) {
            if (ProjectContext.helper.getBoolean("SAVE_VOICE")) {
                viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_n);
                ProjectContext.helper.putBoolean("SAVE_VOICE", false);
                listener.setLoading(false);
            } else {
                viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_y);
                ProjectContext.helper.putBoolean("SAVE_VOICE", true);
                listener.setLoading(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void updateRunStats(HashMap<String, Object> params) {
        if (resumed) {
            // Maps with no isStop value are ignored; otherwise isStop and isNew are cast straight
            // to boolean, so both must be Boolean values.
            if (TextUtils.isEmpty(JsonMapUtils.getString(params, "isStop"))) {
                return;
            }
            stopped = (boolean) params.get("isStop");
            boolean isNew = (boolean) params.get("isNew");
            // A stopped run updates no figures; only a stop that is marked new turns refreshing
            // off through the listener.
            if (stopped) {//停止了
                if (isNew) {
                    listener.setRefreshable(false);
                }
                return;
            }
            // Pace is computed only for a speed above 0, which avoids dividing by zero. Example:
            // speed "100" gives 100 / 10 = 10, then 3600 / 10 = 360, which goes to formatPace.
            if (!TextUtils.isEmpty(JsonMapUtils.getString(params, "speed"))
                    && StringUtils.toFloat(JsonMapUtils.getString(params, "speed")) > 0) {
                int minute = (int) (3600f / (StringUtils.toFloat(JsonMapUtils.getString(params, "speed")) / 10f));
                String minKmText = "" + DensityUtil.formatPace(minute);
                viewHelper.setText(R.id.minkmTv, minKmText);
            } else {
                viewHelper.setText(R.id.minkmTv, "00\'00\'\'");
            }
            if (!TextUtils.isEmpty(JsonMapUtils.getString(params, "distance"))) {
                // Distance is divided by 1000 before formatting, so "2500" shows as 2.5 passed to
                // formatDecimal.
                String kmText = "" + StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(params, "distance")) / 1000);
                viewHelper.setText(R.id.distanceTv, kmText);
            }
            if (!TextUtils.isEmpty(JsonMapUtils.getString(params, "totalTime"))) {
                // totalTime is parsed as an int and formatted by formatDuration.
                String timeText = "" + DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(params, "totalTime")));
                viewHelper.setText(R.id.timeTv, timeText);
            }
            if (!TextUtils.isEmpty(JsonMapUtils.getString(params, "kcal"))) {
                String text = "" + JsonMapUtils.getString(params, "kcal");
                viewHelper.setText(R.id.calorieTv, text);
            }
            if (!TextUtils.isEmpty(JsonMapUtils.getString(params, "speed"))) {
                // Speed is scaled down by 10 as in the pace step, so "85" becomes 8.5 passed to
                // formatRate.
                String km_minText = "" + StringUtils.formatRate(StringUtils.toFloat(JsonMapUtils.getString(params, "speed")) / 10f);
                viewHelper.setText(R.id.speedTv, km_minText);
            }
            if (!TextUtils.isEmpty(JsonMapUtils.getString(params, "incline"))) {
                // Dividing by 1 only turns the parsed value into float text, so "3" shows as
                // "3.0".
                String percentText = "" + StringUtils.toFloat(JsonMapUtils.getString(params, "incline")) / 1;
                viewHelper.setText(R.id.inclineTv, percentText);
            }
        }

    }
}
