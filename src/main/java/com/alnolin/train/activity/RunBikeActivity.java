package com.alnolin.train.activity;

import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.fragment.BikeRunFragment;

import java.util.HashMap;

/**
 * Panel of an exercise bike (panel "129"): pace, distance, time, calories, speed and resistance,
 * and the bike's follow-along videos.
 */
public class RunBikeActivity extends RunBaseActivity {
    private BikeRunFragment bikeFragment;

    @Override
    protected TrainType getTrainType() {
        return TrainType.BIKE1;
    }

    @Override
    protected void initPanel() {
        bikeFragment = new BikeRunFragment();
        bikeFragment.setController(this);
        setDataFragment(bikeFragment);
    }

    @Override
    protected boolean hasVideos() {
        return true;
    }

    @Override
    protected void showData(HashMap<String, Object> data) {
        bikeFragment.updateMetrics(data);
    }
}
