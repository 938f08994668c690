/*
 * Lets the user pick one of three exercise targets (distance, time or calorie), each shown as its
 * own fragment inside the content view and switched by a radio group. initData gets the fragment
 * manager and recovers any fragments already registered under their tags. It then builds one
 * shared arguments bundle that carries the target type from the intent, and clicks the distance
 * button so the first page appears. The check listener uses fragmentManager and arguments, so both
 * must be set before any selection fires. Each selection uses one transaction that adds the chosen
 * fragment on first use, hides all others and shows the chosen one.
 */
package com.alnolin.train.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.train.R;
import com.alnolin.train.fragment.TargetCalorieFragment;
import com.alnolin.train.fragment.TargetDistanceFragment;
import com.alnolin.train.fragment.TargetTimeFragment;

/**
 * @描述 修改设备运动目标
 */

public class ChangTargetActivity extends BaseActivity
{
    private RadioGroup radioGroup;
    private RadioButton distanceRadio;
    /**
     * Target type read from the launching intent's "intent_int" extra, 0 when absent; it reaches
     * every fragment through the shared arguments bundle.
     */
    private int targetType;

    /**
     * Shared between the check listener and hideFragments; it must point at a freshly begun
     * transaction before hideFragments runs, or the hides land on an already committed one.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private Bundle arguments;

    private TargetDistanceFragment distanceFragment;
    private TargetTimeFragment timeFragment;
    private TargetCalorieFragment calorieFragment;

    @Override
    protected int setContentById()
    {
        return R.layout.activity_change_target;
    }

    @Override
    protected void initView()
    {
        radioGroup = (RadioGroup) viewUtils.getView(R.id.radioGroup);
        distanceRadio = (RadioButton) viewUtils.getView(R.id.distanceRb);

        // Every branch creates its fragment only once and afterwards just toggles visibility, so a
        // fragment keeps its state while the user switches between tabs.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.distanceRb) {
                fragmentTransaction = fragmentManager.beginTransaction();
                if (distanceFragment == null) {
                    distanceFragment = new TargetDistanceFragment();
                    distanceFragment.setArguments(arguments);
                    fragmentTransaction.add(R.id.contentView, distanceFragment, TargetDistanceFragment.TAG);
                }
                // The fragment added just above is not yet findable by tag because this
                // transaction is uncommitted, so hideFragments skips it and the show call that
                // follows makes it visible.
                hideFragments();
                fragmentTransaction.show(distanceFragment);
                fragmentTransaction.commit();
            } else if (checkedId == R.id.timeRb) {
                fragmentTransaction = fragmentManager.beginTransaction();
                if (timeFragment == null) {
                    timeFragment = new TargetTimeFragment();
                    timeFragment.setArguments(arguments);
                    fragmentTransaction.add(R.id.contentView, timeFragment, TargetTimeFragment.TAG);
                }
                hideFragments();
                fragmentTransaction.show(timeFragment);
                fragmentTransaction.commit();
            } else if (checkedId == R.id.calorieRb) {
                fragmentTransaction = fragmentManager.beginTransaction();
                if (calorieFragment == null) {
                    calorieFragment = new TargetCalorieFragment();
                    calorieFragment.setArguments(arguments);
                    fragmentTransaction.add(R.id.contentView, calorieFragment, TargetCalorieFragment.TAG);
                }
                hideFragments();
                fragmentTransaction.show(calorieFragment);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    protected void initData()
    {
        targetType = getIntent().getIntExtra("intent_int", 0);

        fragmentManager = getSupportFragmentManager();
        // Reusing fragments the manager already holds, for example after the activity is
        // recreated, keeps a second copy from being added to the same container.
        distanceFragment = (TargetDistanceFragment) fragmentManager.findFragmentByTag(TargetDistanceFragment.TAG);
        timeFragment = (TargetTimeFragment) fragmentManager.findFragmentByTag(TargetTimeFragment.TAG);
        calorieFragment = (TargetCalorieFragment) fragmentManager.findFragmentByTag(TargetCalorieFragment.TAG);

        arguments = new Bundle();
        // All three fragments receive this same Bundle instance as their arguments.
        arguments.putInt("intent_int", targetType);

        // 初始化数据
        distanceRadio.performClick();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.backIv) {
            finish();
        }
    }

    /**
     * Hides a fragment only when it is both registered with the manager under its tag and held in
     * its field; it does nothing before any transaction has been started.
     */
    protected void hideFragments()
    {
        if (fragmentTransaction != null) {
            if (fragmentManager.findFragmentByTag(TargetDistanceFragment.TAG) != null && distanceFragment != null) {
                fragmentTransaction.hide(distanceFragment);
            }
            if (fragmentManager.findFragmentByTag(TargetTimeFragment.TAG) != null && timeFragment != null) {
                fragmentTransaction.hide(timeFragment);
            }
            if (fragmentManager.findFragmentByTag(TargetCalorieFragment.TAG) != null && calorieFragment != null) {
                fragmentTransaction.hide(calorieFragment);
            }
        }
    }
}
