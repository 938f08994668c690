/*
 * Serves a list of ProjectFragment pages to a ViewPager by index; the list is held by reference,
 * so its current size is the page count.
 */
package com.alnolin.commonbase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrolor.projectframe.base.ProjectFragment;

import java.util.ArrayList;

public class ProjectFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ProjectFragment> fragments;

    public ProjectFragmentPagerAdapter(FragmentManager fm, ArrayList<ProjectFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // 页数
    @Override
    public int getCount() {
        return fragments.size();
    }

    // 对应位置的Fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 页面位置
    @Override
    public int getItemPosition(Object object) {
        // -1 equals PagerAdapter.POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
        // in place.
        return -1;
    }

}
