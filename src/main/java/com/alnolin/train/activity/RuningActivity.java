package com.alnolin.train.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.train.R;
import com.alnolin.train.fragment.RunMapFragment;
import com.alnolin.train.fragment.RuningFragment;
import com.alnolin.train.route.ExerciseStats;

/**
 * 户外运动: the running panel (RuningFragment: time, distance, pace, steps, pause and end) and the
 * run's map (RunMapFragment: the fixes, the track, the upload at the end), one shown at a time.
 * Extras, passed on to both: "intent_int" sport 0 run / 1 walk / 2 ride, "intent_bean" target
 * type (0 free, 1 distance, 2 time, 3 calories), "intent_string" the target value.
 */
public class RuningActivity extends BaseActivity {

    private RuningFragment runingFragment;
    private RunMapFragment runMapFragment;
    private boolean mapShown;

    @Override
    protected int setContentById() {
        return R.layout.activity_runing;
    }

    @Override
    protected void initView() {
        // The screen stays on while a run is recorded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        // Fragments restored with the page are reused, not added a second time.
        runingFragment = (RuningFragment) getSupportFragmentManager().findFragmentByTag(RuningFragment.TAG);
        runMapFragment = (RunMapFragment) getSupportFragmentManager().findFragmentByTag(RunMapFragment.TAG);
        if (runingFragment != null && runMapFragment != null) {
            return;
        }
        Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        runingFragment = new RuningFragment();
        runingFragment.setArguments(arguments);
        runMapFragment = new RunMapFragment();
        runMapFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.runContent, runMapFragment, RunMapFragment.TAG)
                .hide(runMapFragment)
                .add(R.id.runContent, runingFragment, RuningFragment.TAG)
                .commitNow();
    }

    /**
     * Every tick of the panel; finished (target reached or the run ended) stops the recording and
     * shows the map with the result while it is uploaded.
     */
    public void onRunUpdate(ExerciseStats runData, boolean finished) {
        runMapFragment.showStats(runData);
        if (finished) {
            runMapFragment.finishRun(runData);
            showMap();
        }
    }

    public void onRunPaused() {
        runMapFragment.setPaused(true);
    }

    public void onRunResumed() {
        runMapFragment.setPaused(false);
    }

    /** A fix the map took while the run is going: the panel counts it (distance when riding). */
    public void onLocationChanged(AMapLocation lastLocation, AMapLocation location) {
        runingFragment.onLocationUpdate(lastLocation, location);
    }

    public void showMap() {
        mapShown = true;
        getSupportFragmentManager().beginTransaction().hide(runingFragment).show(runMapFragment).commitNow();
    }

    public void showPanel() {
        mapShown = false;
        getSupportFragmentManager().beginTransaction().hide(runMapFragment).show(runingFragment).commitNow();
    }

    /** Back on the map of a running run goes back to the panel. */
    @Override
    public void onBackPressed() {
        if (mapShown && !runMapFragment.isFinished()) {
            showPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
