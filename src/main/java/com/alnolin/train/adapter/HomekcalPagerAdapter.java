/*
 * Pages through a fixed list of prebuilt HomekcalView instances. Each page's key object is the
 * view itself: it is added to the container on instantiate and removed on destroy.
 */
package com.alnolin.train.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alnolin.train.widget.HomekcalView;

import java.util.List;

public class HomekcalPagerAdapter extends PagerAdapter {
    private List<HomekcalView> items;
    public HomekcalPagerAdapter(List<HomekcalView> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);//删界面
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(items.get(position));//添加页卡
        return  items.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
        // all pages are torn down and re-added from the list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the very view it added.
        return view == (object);
    }
}
