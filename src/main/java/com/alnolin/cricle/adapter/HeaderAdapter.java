package com.alnolin.cricle.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The avatars of an article's upvoters, in a row.
 */
public class HeaderAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private final Activity activity;
    private final List<Map<String, Object>> upvotes = new ArrayList<>();

    public HeaderAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Appends upvoters; clear first to replace them. */
    public void setUpvotes(ArrayList data) {
        upvotes.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        upvotes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return upvotes.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.recycle(activity, null, parent, R.layout.adapter_upvote_head, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(upvotes.get(position), "icon_url"), (ImageView) holder.findView(R.id.headIv));
    }
}
