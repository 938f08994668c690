package com.alnolin.train.activity;

import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.fragment.BikeRowingRunFragment;

import java.util.HashMap;

/**
 * Panel of the second kind of rowing machine (panel "152", fitness-machine frames): pace,
 * distance, time, calories and stroke rate, and the machine's follow-along videos.
 */
public class RowingActivity2 extends RunBaseActivity {
    private BikeRowingRunFragment rowingFragment;

    @Override
    protected TrainType getTrainType() {
        return TrainType.ROWING2;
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
    protected void showData(HashMap<String, Object> data) {
        rowingFragment.updateMetrics(data);
    }
}
