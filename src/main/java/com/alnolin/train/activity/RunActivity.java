package com.alnolin.train.activity;

import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.fragment.TrainRunFragment;

import java.util.HashMap;

/**
 * Panel of a treadmill with a device id (panel "1"): pace, distance, time, calories, speed and
 * incline from its data frames, speed and incline buttons, voice reports.
 */
public class RunActivity extends RunBaseActivity {
    private TrainRunFragment runFragment;

    @Override
    protected TrainType getTrainType() {
        return TrainType.RUN1;
    }

    @Override
    protected void initPanel() {
        runFragment = new TrainRunFragment();
        runFragment.setListener(this);
        setDataFragment(runFragment);
    }

    @Override
    protected void onConnected() {
        runFragment.resetDistanceView(true);
    }

    @Override
    protected void showData(HashMap<String, Object> data) {
        runFragment.updateRunStats(data);
    }
}
