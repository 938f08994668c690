/*
 * Load-more adapter for badges: each item fills the shared adapter_badge layout with the badge_pic
 * image and the badge_name text from its map.
 */
package com.alnolin.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class BadgeAdapter extends LoadMoreAdapter {

    public BadgeAdapter(Context mContext) {
        super(mContext, R.layout.adapter_badge);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        // Items must be Map<String, Object>; the unchecked cast fails at bind time for anything
        // else.
        final Map<String, Object> item = (Map<String, Object>) obj;
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item,"badge_pic"), (ImageView) holder.findView(R.id.iv));
        holder.setText2(R.id.badgeName,JsonMapUtils.getString(item,"badge_name"));
    }
}
