/*
 * Shows the welcome pages as full-screen images in a ViewPager and leads to the login screen. The
 * three drawables in welcomeImages set the page count. Welcome_TVBtn is visible only while the
 * last page is showing, and skipTv only on the others. A click on Welcome_TVBtn starts
 * LoginActivity and finishes this screen.
 */
package com.alnolin.app.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnolin.app.R;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.mine.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final int[] welcomeImages = {
            R.drawable.welcome_1,
            R.drawable.welcome_2,
            R.drawable.welcome_3};

    protected ViewPager viewPager;
    protected List<View> pageViews;
    protected WelcomePagerAdapter pagerAdapter;

    @Override
    protected int setContentById() {
        setFullScream();
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // One ImageView per drawable is built once and kept, so the adapter reuses the same views
        // instead of creating a view for each page.
        pageViews = new ArrayList<View>();
        for (int i = 0; i < welcomeImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setImageResource(welcomeImages[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);
        }
        pagerAdapter = new WelcomePagerAdapter(pageViews);
        // viewPager is dereferenced here but assigned in initView, so initView must already have
        // run.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) viewUtils.findView(R.id.Welcome_ViewPager);
        viewPager.addOnPageChangeListener(this);
        viewUtils.setOnClickListener(R.id.Welcome_TVBtn, this);
    }

    @Override
    public void onClick(View v) {
        // Only Welcome_TVBtn registers this listener, so any click here means leaving for login.
        viewUtils.startActivityAndFinish(this, LoginActivity.class, true);
    }

    private class WelcomePagerAdapter extends PagerAdapter {

        private List<View> views;

        public WelcomePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity test is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg0 is the leftmost visible page. With three images, Welcome_TVBtn appears once that
        // reaches index 2 and skipTv hides.
        viewUtils.setVisible(R.id.Welcome_TVBtn, arg0 == welcomeImages.length - 1);
        viewUtils.setVisible(R.id.skipTv, arg0 != welcomeImages.length - 1);
    }

    @Override
    public void onPageSelected(int arg0) {
    }

}
