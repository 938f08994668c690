package com.alnolin.commonbase.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.commonbase.bean.ImageBean;
import com.alnolin.commonbase.ui.ImageLoader;

import java.util.ArrayList;

/**
 * One full-screen picture per page, scaled to fit.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<ImageBean> images;
    private Activity activity;

    public ImagePagerAdapter(ArrayList<ImageBean> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadDefaultImage(activity, images.get(position).getUrl(), imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
