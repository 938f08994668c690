package com.alnolin.train.activity;

import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.fragment.BikeRowingRunFragment;

import java.util.HashMap;

/**
 * Panel of a rowing machine (panel "150"): pace, distance, time, calories and speed, and the
 * machine's follow-along videos. The machine is told to start once connected.
 */
public class RowingActivity extends RunBaseActivity {
    private BikeRowingRunFragment rowingFragment;

    @Override
    protected TrainType getTrainType() {
        return TrainType.ROWING;
    }

    @Override
    protected void initPanel() {
        rowingFragment = new BikeRowingRunFragment();
        rowingFragment.setController(this);
        setDataFragment(rowingFragment);
    }

    @Override
    protected boolean hasVideos() {
        return true;
    }

    @Override
    protected void onConnected() {
        SportDeviceManager.getInstance().sendRowingStart();
    }

    @Override
    protected void showData(HashMap<String, Object> data) {
        rowingFragment.updateMetrics(data);
    }
}
