package com.alnolin.cricle.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * The comments under an article: the commenter's avatar and name, the text and its time.
 */
public class ArticleListAdapter extends CommonAdapter<Map<String, Object>> {

    public ArticleListAdapter(Activity activity) {
        super(activity, R.layout.adapter_comment_item);
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headerIv));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setText2(R.id.contentTv, JsonMapUtils.getString(item, "content"));
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(item, "create_time"));
    }
}
