/*
 * Keeps the area fragment's page indicator in step with its ViewPager: each page selection passes
 * the new position to the indicator, while scroll progress and scroll-state changes are ignored.
 */
package com.alnolin.app.ui.fragment;

import android.support.v4.view.ViewPager;

class AreaPageChangeListener implements ViewPager.OnPageChangeListener{
    final AreaFragment areaFragment;

    AreaPageChangeListener(AreaFragment areaFragment) {
        this.areaFragment = areaFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        areaFragment.indicator.setCurIndicatorIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
