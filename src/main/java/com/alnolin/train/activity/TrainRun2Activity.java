package com.alnolin.train.activity;

import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.R;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.HashMap;

/**
 * Panel of a lap counter (panel "128"): laps, time, and distance and calories from the laps with
 * the lap length and lap calories of the "intent_bean" params ("circle_distance" in m,
 * "circle_calorie"). The machine's count restarts after it has stood still for 10 s.
 */
public class TrainRun2Activity extends RunBaseActivity {

    @Override
    protected int setContentById() {
        return R.layout.activity_train_run2;
    }

    @Override
    protected TrainType getTrainType() {
        return TrainType.RUN2;
    }

    @Override
    protected void initPanel() {
    }

    @Override
    protected void showData(HashMap<String, Object> data) {
        int laps = StringUtils.toInt(JsonMapUtils.getString(data, "totalNum"));
        float distance = StringUtils.toFloat(JsonMapUtils.getString(intentData, "circle_distance")) * laps;
        float calorie = StringUtils.toFloat(JsonMapUtils.getString(intentData, "circle_calorie")) * laps;
        viewUtils.setText(R.id.numTv, String.valueOf(laps));
        viewUtils.setText(R.id.timeTv, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(data, "totalTime"))));
        viewUtils.setText(R.id.distanceTv, StringUtils.formatDecimal(distance / 1000));
        viewUtils.setText(R.id.calorieTv, String.valueOf((int) calorie));
    }

    /** The lap counter's session is uploaded by the manager, which keeps its laps and time. */
    @Override
    public void uploadSportData() {
        SportDeviceManager.getInstance().finishSession();
    }
}
