package com.alnolin.train.activity;

import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.fragment.CircleRunFragment;

import java.util.HashMap;

/**
 * Panel of the circle runner (panel "151"): the treadmill's figures, speed and incline buttons
 * over the running-circle picture. The machine talks like the treadmill with a device id.
 */
public class RunCircleActivity extends RunBaseActivity {
    private CircleRunFragment circleFragment;

    @Override
    protected TrainType getTrainType() {
        return TrainType.RUN1;
    }

    @Override
    protected void initPanel() {
        circleFragment = new CircleRunFragment();
        circleFragment.setListener(this);
        setDataFragment(circleFragment);
    }

    @Override
    protected void showData(HashMap<String, Object> data) {
        circleFragment.updateRunData(data);
    }
}
