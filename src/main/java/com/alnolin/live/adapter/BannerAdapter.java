package com.alnolin.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * The banners as a list: cover and title. A tap opens the banner's mall page the way the banner
 * strip does: content_type 1 the product, 2 the banner's own page.
 */
public class BannerAdapter extends CommonAdapter<Map<String, Object>> {

    public BannerAdapter(Activity activity) {
        super(activity, R.layout.adapter_banner_item);
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item, "cover_pic"), (ImageView) holder.findView(R.id.item_image));
        holder.setText2(R.id.item_text, JsonMapUtils.getString(item, "title"));
        holder.getItemView().setOnClickListener(v -> {
            String url = null;
            switch (JsonMapUtils.getString(item, "content_type")) {
                case "1":
                    url = "https://wx.shop.example/#/shop/productDetail/" + JsonMapUtils.getString(item, "product_id")
                            + "?AppToken=" + AuthManager.getInstance().getToken2();
                    break;
                case "2":
                    url = "https://wx.shop.example/#/shop/bannerDetail/" + JsonMapUtils.getString(item, "banner_id")
                            + "?AppToken=" + AuthManager.getInstance().getToken2();
                    break;
            }
            if (url != null) {
                context.startActivity(new Intent(context, BrowserActivity.class).putExtra("intent_string", url));
            }
        });
    }
}
