package com.alnolin.commonbase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnolin.commonbase.bean.TabItem;

import java.util.List;

/**
 * Pager of fragments, one page per list entry in list order. An entry is either a TabItem, whose
 * fragment is the page and whose title is the page title, or a fragment, which is the page and has
 * no title. The list is held as given, and getItem returns the fragment it holds.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<?> pages;

    public TabPagerAdapter(FragmentManager fm, List<?> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        Object page = pages.get(position);
        if (page instanceof TabItem) {
            return ((TabItem) page).getBaseFragment();
        }
        return (Fragment) page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Object page = pages.get(position);
        if (page instanceof TabItem) {
            return ((TabItem) page).getTitle();
        }
        return null;
    }
}
