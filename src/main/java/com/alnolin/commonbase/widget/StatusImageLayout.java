/*
 * Image carousel built on the com.youth.banner Banner view. init inflates layout_banner and sets
 * up the Banner with auto play off and a loader that passes each item to the app's ImageLoader. It
 * also forwards page selections to an optional PageChangeListener. OnBannerClick opens
 * ImagePreviewActivity with the clicked index.
 */
package com.alnolin.commonbase.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.ImagePreviewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;

import java.io.Serializable;

public class StatusImageLayout extends LinearLayout implements OnBannerListener {
    private Context context;
    private Banner banner;
    private PageChangeListener pageChangeListener;

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public StatusImageLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StatusImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public StatusImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Called from every constructor after context is stored, because both the view holder and the
     * image loader need it.
     */
    private void init() {
        CommonViewHolder viewHolder = CommonViewHolder.createWithParent(context, R.layout.layout_banner, this);
        banner = (Banner) viewHolder.findView(R.id.common_banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置轮播时间
        banner.isAutoPlay(false);
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only onPageSelected is forwarded; if no listener is set, page changes are
                // ignored.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(i);
                }
            }
        });
    }

    @Override
    public void OnBannerClick(int i) {
        //点击图片跳转图片预览页面
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // The cast selects the Serializable overload of putExtra, since a bare null would match
        // several overloads and not compile; the receiver gets the clicked position under
        // intent_int.
        intent.putExtra("intent_bean", (Serializable) null);
        intent.putExtra("intent_int", i);
        context.startActivity(intent);
    }

    /**
     * Inner rather than static so that displayImage can use the layout's own context instead of
     * the one passed in; every banner item must be a String, or the cast throws
     * ClassCastException.
     */
    public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            ImageLoader.loadDefaultImage(StatusImageLayout.this.context, (String) o, imageView);
        }
    }
}
