package com.alnolin.cricle.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Posts of the circle feed: author, time, text, the first picture and the upvote and comment
 * counts of each article.
 */
public class StateAdapter extends CommonAdapter {

    public StateAdapter(Context context) {
        super(context, R.layout.adapter_state);
    }

    @Override
    protected void convert(CommonViewHolder holder, Object item, int position) {
        Map map = (Map) item;
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(map, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(map, "create_time"));
        holder.setText2(R.id.contentTv, JsonMapUtils.getString(map, "content"));
        ArrayList pics = JsonMapUtils.getArrayList(map, "pics");
        // Only the first picture is shown in the feed; the detail page shows them all.
        boolean hasPic = !pics.isEmpty();
        holder.setVisible(R.id.picIv, hasPic);
        if (hasPic) {
            ImageLoader.loadDefaultImage(context, (String) pics.get(0), (ImageView) holder.findView(R.id.picIv));
        }
        holder.setText2(R.id.loveTv, JsonMapUtils.getString(map, "upvote_count"));
        holder.setImageRes(R.id.loveIv, "1".equals(JsonMapUtils.getString(map, "isvote")) ? R.drawable.icon_love_y : R.drawable.icon_love_n);
        holder.setText2(R.id.commentTv, JsonMapUtils.getString(map, "comment_count"));
    }
}
