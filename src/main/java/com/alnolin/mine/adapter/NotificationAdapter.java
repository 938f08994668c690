/*
 * Lists notifications with the sender's avatar, title, name text and time, plus an unread marker
 * driven by each item's status. Tapping a row opens NotificationDetailActivity with the item's
 * mt_id and hides the marker at once.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.NotificationDetailActivity;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class NotificationAdapter extends LoadMoreAdapter {
    private Activity activity;

    public NotificationAdapter(Activity activity){
        super(activity, R.layout.adapter_notification);
        this.activity = activity;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, final int position) {
        final Map<String, Object> item = (Map<String, Object>) obj;
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setText2(R.id.titleTv,JsonMapUtils.getString(item,"title"));
        holder.setText2(R.id.contentTv, JsonMapUtils.getString(item,"name"));
        holder.setText2(R.id.timeTv,JsonMapUtils.getString(item,"create_time"));
        holder.setOnClickListener2(R.id.layout, view -> {
            Intent mIntent =new Intent(activity, NotificationDetailActivity.class);
            mIntent.putExtra("intent_string",JsonMapUtils.getString(item,"mt_id"));
            activity.startActivity(mIntent);
            // Only the bound view changes; the item's status field is not updated. A later rebind
            // of the same item therefore shows the marker again if status is still "0".
            holder.setInvisible(R.id.unread_num, true);
        });
        // Status exactly "0" shows the marker and any other value hides it. Both branches set
        // visibility because rows are recycled.
        if("0".equals(JsonMapUtils.getString(item,"status"))){
            holder.setInvisible(R.id.unread_num,false);
        }else {
            holder.setInvisible(R.id.unread_num, true);
        }

    }

}
