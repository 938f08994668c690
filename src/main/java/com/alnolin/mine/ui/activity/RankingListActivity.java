/*
 * Shows day, week and month rankings as three pages of a ViewPager, with a radio group acting as
 * tabs. initView creates one RankingFragment per period, passing 1, 2 or 3 under "intent_int", and
 * installs the pager adapter. Swiping to a page calls onPageSelected, which checks the matching
 * button. Checking a button calls onCheckedChanged, which selects the matching page, so the tabs
 * and the pages stay in step in both directions.
 */
package com.alnolin.mine.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnolin.commonbase.adapter.ProjectFragmentPagerAdapter;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.fragment.RankingFragment;
import com.ralrolor.projectframe.base.ProjectFragment;

import java.util.ArrayList;

public class RankingListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private RadioGroup titleGroup;
    private RadioButton dayButton, weekButton, monthButton;
    private ArrayList<ProjectFragment> fragments = new ArrayList<ProjectFragment>();
    private RankingFragment dayFragment, weekFragment, monthFragment;

    @Override
    protected int setContentById() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) viewUtils.getView(R.id.viewpager);
        titleGroup = (RadioGroup) viewUtils.getView(R.id.title_group);
        dayButton = (RadioButton) viewUtils.getView(R.id.title_day);
        weekButton = (RadioButton) viewUtils.getView(R.id.title_week);
        monthButton = (RadioButton) viewUtils.getView(R.id.title_mouth);
        titleGroup.setOnCheckedChangeListener(this);
        // Each fragment gets its own Bundle, so the period value it reads from "intent_int" is
        // different for each page.
        dayFragment = new RankingFragment();
        Bundle dayBundle = new Bundle();
        dayBundle.putInt("intent_int", 1);
        dayFragment.setArguments(dayBundle);
        weekFragment = new RankingFragment();
        Bundle weekBundle = new Bundle();
        weekBundle.putInt("intent_int", 2);
        weekFragment.setArguments(weekBundle);
        monthFragment = new RankingFragment();
        Bundle monthBundle = new Bundle();
        monthBundle.putInt("intent_int", 3);
        monthFragment.setArguments(monthBundle);
        // The order added fixes the page indices 0, 1 and 2 (day, week, month). onPageSelected and
        // onCheckedChanged rely on that mapping.
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(monthFragment);
        viewPager.setAdapter(new ProjectFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        // With only three pages, a limit of 3 keeps every fragment alive, so swiping never
        // rebuilds a page.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Page index to button: 0 checks day, 1 week and 2 month. The default covers indices the
        // three-page adapter never produces.
        switch (arg0) {
            case 0:
                dayButton.setChecked(true);

                break;
            case 1:
                weekButton.setChecked(true);

                break;
            case 2:
                monthButton.setChecked(true);

                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        // Button id to page index, the inverse of onPageSelected. Any other id leaves the page
        // unchanged.
        if (arg1 == R.id.title_day) {
            viewPager.setCurrentItem(0);
        } else if (arg1 == R.id.title_week) {
            viewPager.setCurrentItem(1);
        } else if (arg1 == R.id.title_mouth) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; other clicks do nothing.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
