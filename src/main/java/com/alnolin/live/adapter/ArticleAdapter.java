package com.alnolin.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The community posts of the home feed, as cards: first picture (with a play mark for a video),
 * text, author and upvotes. A tap opens the post's detail for a result; the detail answers 1002
 * with the row position and the changed post, which comes back here through updateItem.
 */
public class ArticleAdapter<T extends Map<String, Object>> extends RecyclerView.Adapter<CommonViewHolder> {
    private final Activity activity;
    private final List<T> items = new ArrayList<>();

    public ArticleAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Appends a page of posts. */
    public void addData(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Replaces the post at position (as the detail screen sent it back); -1 changes nothing. */
    public void updateItem(int position, T data) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, data);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.recycle(activity, null, parent, R.layout.adapter_article_item, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        T item = items.get(position);
        List pics = JsonMapUtils.getArrayList(item, "pics");
        if (pics.isEmpty()) {
            holder.setVisible(R.id.item_image, false);
            holder.setVisible(R.id.playIv2, false);
        } else {
            holder.setVisible(R.id.item_image, true);
            ImageLoader.loadDefaultImage(activity, String.valueOf(pics.get(0)), (ImageView) holder.findView(R.id.item_image));
            // Type "1" is a video post.
            holder.setVisible(R.id.playIv2, "1".equals(JsonMapUtils.getString(item, "type")));
        }
        holder.setText2(R.id.item_text, JsonMapUtils.getString(item, "content"));
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headerIv));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setText2(R.id.loveTv, JsonMapUtils.getString(item, "upvote_count"));
        holder.setImageRes(R.id.loveIv, "1".equals(JsonMapUtils.getString(item, "isvote")) ? R.drawable.icon_love_y : R.drawable.icon_love_n);
        holder.getItemView().setOnClickListener(v -> openDetail(holder.getAdapterPosition()));
    }

    private void openDetail(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        T item = items.get(position);
        try {
            // The detail screen belongs to the live module's activities and is looked up by name.
            Intent intent = new Intent(activity, Class.forName("com.alnolin.live.activity.ArticleDetailActivity"));
            intent.putExtra("intent_string", JsonMapUtils.getString(item, "article_id"));
            intent.putExtra("intent_int", JsonMapUtils.getString(item, "comment_count"));
            intent.putExtra("intent_int_else", position);
            intent.putExtra("intent_bean", (Serializable) new HashMap<String, Object>(item));
            activity.startActivityForResult(intent, 1002);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
