package com.alnolin.live.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the article page's picture indicator to the page the pager shows.
 */
class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final ArticleDetailActivity activity;

    IndicatorPageListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.indicatorView.setCurIndicatorIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
