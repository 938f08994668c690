package com.alnolin.commonbase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.ui.ImageLoader;
import com.ralrolor.projectframe.adapter.common.ConvertAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One user's posts as a list, e.g. on a coach's page: the text, the first picture (with a play
 * mark for a video post) and, as the flags ask, the author, the upvotes and the time. A tap opens
 * the post's detail.
 */
public class ArticleAdapter extends ConvertAdapter<Map<String, Object>> {
    private final Activity activity;
    private final boolean showAuthor;
    private final boolean showUpvotes;
    private final boolean showTime;

    /**
     * A list of one user's own posts needs no author row; a feed of several users' posts does.
     */
    public ArticleAdapter(Activity activity, boolean showAuthor, boolean showUpvotes, boolean showTime) {
        super(activity, R.layout.adapter_user_article);
        this.activity = activity;
        this.showAuthor = showAuthor;
        this.showUpvotes = showUpvotes;
        this.showTime = showTime;
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        holder.setVisible(R.id.authorLayout, showAuthor);
        if (showAuthor) {
            ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headerIv));
            holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        }
        holder.setVisible(R.id.timeTv, showTime);
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(item, "create_time"));
        holder.setText2(R.id.item_text, JsonMapUtils.getString(item, "content"));

        List pics = JsonMapUtils.getArrayList(item, "pics");
        holder.setVisible(R.id.imageLayout, !pics.isEmpty());
        if (!pics.isEmpty()) {
            ImageLoader.loadDefaultImage(activity, String.valueOf(pics.get(0)), (ImageView) holder.findView(R.id.item_image));
            // Type "1" is a video post.
            holder.setVisible(R.id.playIv2, "1".equals(JsonMapUtils.getString(item, "type")));
        }

        holder.setVisible(R.id.loveLayout, showUpvotes);
        if (showUpvotes) {
            holder.setText2(R.id.loveTv, JsonMapUtils.getString(item, "upvote_count"));
            holder.setImageRes(R.id.loveIv, "1".equals(JsonMapUtils.getString(item, "isvote")) ? R.drawable.icon_love_y : R.drawable.icon_love_n);
        }
        holder.getItemView().setOnClickListener(v -> openDetail(item));
    }

    private void openDetail(Map<String, Object> item) {
        try {
            // The detail screen belongs to the live module and is looked up by name.
            Intent intent = new Intent(activity, Class.forName("com.alnolin.live.activity.ArticleDetailActivity"));
            intent.putExtra("intent_string", JsonMapUtils.getString(item, "article_id"));
            intent.putExtra("intent_int", JsonMapUtils.getString(item, "comment_count"));
            intent.putExtra("intent_bean", (Serializable) new HashMap<String, Object>(item));
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
