package com.alnolin.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnolin.commonbase.bean.ImageBean;
import com.alnolin.commonbase.bean.PicItem;
import com.alnolin.commonbase.ui.activity.ImagePreviewActivity;

import java.util.ArrayList;

/**
 * A tap on one of an article's pictures opens the full-screen preview of all of them, at the
 * picture the pager shows.
 */
class PreviewClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ArrayList<PicItem> pics;

    PreviewClickListener(Activity activity, ArrayList<PicItem> pics) {
        this.activity = activity;
        this.pics = pics;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ImageBean> images = new ArrayList<>();
        for (PicItem pic : pics) {
            ImageBean image = new ImageBean();
            image.setUrl(pic.getPic());
            images.add(image);
        }
        int position = v.getParent() instanceof ViewPager ? ((ViewPager) v.getParent()).getCurrentItem() : 0;
        activity.startActivity(new Intent(activity, ImagePreviewActivity.class)
                .putExtra("intent_bean", images)
                .putExtra("intent_int", position));
    }
}
