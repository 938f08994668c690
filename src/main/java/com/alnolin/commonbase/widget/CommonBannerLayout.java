/*
 * Wraps an auto-playing third-party image Banner in a LinearLayout, feeding it cover images from a
 * list of JSON-like maps and turning taps into BrowserActivity launches. setBannerData keeps the
 * list so OnBannerClick can look up the tapped item by index and build a page address from its id
 * plus the current auth token. Slides are drawn through the inner BannerImageLoader, which reads
 * the outer view's context.
 */
package com.alnolin.commonbase.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonBannerLayout extends LinearLayout implements OnBannerListener {
    
    /**
     * When false, taps on slides are ignored; it defaults to true.
     */
    boolean clickEnabled = true;
    private Context context;
    private Banner banner;
    
    /**
     * Last non-empty list given to setBannerData; its indices line up with the slide positions
     * passed to OnBannerClick.
     */
    private List<Map<String, Object>> bannerData;
    
    public CommonBannerLayout(Context context) {
        super(context);
        this.context = context;
        // Each constructor assigns context before initBanner, because initBanner inflates the
        // layout with it.
        initBanner();
    }
    
    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }
    
    private void initBanner() {
        
        CommonViewHolder holder = CommonViewHolder.createWithParent(context, R.layout.layout_banner, this);
        banner = (Banner) holder.findView(R.id.common_banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        banner.isAutoPlay(true);
        // Each slide stays on screen for 3000 ms while auto-playing.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(this);
    }
    
    public CommonBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBanner();
    }
    
    public CommonBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        
        initBanner();
    }
    
    public void setBannerData(List<Map<String, Object>> data) {
        // An empty list returns early, leaving any earlier data and slides in place.
        if (data.isEmpty()) {
            return;
        }
        bannerData = data;
        List<String> images = new ArrayList<>();
        // One cover_pic string per map, in list order, so slide i shows the image of bannerData
        // item i.
        for (Map<String, Object> bean : data) {
            images.add(JsonMapUtils.getString(bean, "cover_pic"));
        }
        // A single slide has nothing to rotate to, so auto-play is switched off before start.
        if (data.size() == 1) {
            banner.isAutoPlay(false);
        }
        banner.setImages(images);
        banner.start();
        banner.startAutoPlay();
    }
    
    @Override
    public void OnBannerClick(int i) {
        if (!clickEnabled) {
            return;
        }
        Intent intent = null;
        // content_type "1" opens a product detail page keyed by product_id and "2" a banner detail
        // page keyed by banner_id; any other value leaves intent null, so nothing is launched.
        switch (JsonMapUtils.getString(bannerData.get(i), "content_type")) {
            case "1":
                intent = new Intent(context, BrowserActivity.class);
                // The token from AuthManager is appended as an AppToken query parameter so the
                // opened page receives it.
                intent.putExtra("intent_string",
                        new StringBuilder("https://wx.shop.example/#/shop/productDetail/")
                                .append(JsonMapUtils.getString(bannerData.get(i), "product_id"))
                                .append("?AppToken=").append(AuthManager.getInstance().getToken2())
                                .toString());
                break;
            case "2":
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("intent_string",
                        new StringBuilder("https://wx.shop.example/#/shop/bannerDetail/")
                        .append(JsonMapUtils.getString(bannerData.get(i), "banner_id"))
                        .append("?AppToken=").append(AuthManager.getInstance().getToken2())
                        .toString());
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }
    
    public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            
            // Images are only loaded for a hosting Activity that is still alive
            if (CommonBannerLayout.this.context instanceof Activity) {
                if (((Activity) CommonBannerLayout.this.context).isFinishing()) {
                    return;
                }
                ImageLoader.loadDefaultImage(CommonBannerLayout.this.context, (String) path, imageView);
            }
            
            
        }
    }
    
}
