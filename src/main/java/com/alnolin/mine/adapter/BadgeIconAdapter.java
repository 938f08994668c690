/*
 * Shows only badge images. It reuses BadgeAdapter's adapter_badge layout but never sets the name
 * text, and extends ConvertAdapter rather than LoadMoreAdapter.
 */
package com.alnolin.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.common.ConvertAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class BadgeIconAdapter extends ConvertAdapter{
    public BadgeIconAdapter(Context mContext) {
        super(mContext, R.layout.adapter_badge);
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        final Map<String, Object> item = (Map<String, Object>) obj;
        // badgeName keeps whatever the layout defines, since only the image is bound.
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item,"badge_pic"), (ImageView) holder.findView(R.id.iv));

    }
}
