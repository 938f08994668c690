package com.alnolin.train.activity;

import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.R;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.HashMap;

/**
 * Panel of a power station (panel "130"): the weight of the last pull, the average weight, the
 * pulls, time and calories. The machine is told to start once connected.
 */
public class TrainPowerActivity extends RunBaseActivity {

    @Override
    protected int setContentById() {
        return R.layout.activity_train_power;
    }

    @Override
    protected TrainType getTrainType() {
        return TrainType.POWER;
    }

    @Override
    protected void initPanel() {
    }

    @Override
    protected void onConnected() {
        SportDeviceManager.getInstance().sendPowerStart();
    }

    @Override
    protected void showData(HashMap<String, Object> data) {
        viewUtils.setText(R.id.weightTv, JsonMapUtils.getString(data, "weight"));
        viewUtils.setText(R.id.avgWeightTv, JsonMapUtils.getString(data, "weight_avg"));
        viewUtils.setText(R.id.numTv, JsonMapUtils.getString(data, "totalNum"));
        viewUtils.setText(R.id.timeTv, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(data, "totalTime"))));
        viewUtils.setText(R.id.calorieTv, JsonMapUtils.getString(data, "kcal"));
    }

    /** The power station's session is uploaded by the manager. */
    @Override
    public void uploadSportData() {
        SportDeviceManager.getInstance().finishSession();
    }
}
