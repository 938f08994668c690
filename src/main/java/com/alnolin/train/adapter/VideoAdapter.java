package com.alnolin.train.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Follow-along videos of a machine (equ/getVideos "videos"), cover and title in a row; a tap hands
 * the row to the listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> videoData);
    }

    private final Context context;
    private final ArrayList<HashMap<String, String>> videos;
    private OnItemClickListener listener;

    public VideoAdapter(Context context, ArrayList<HashMap<String, String>> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.recycle(context, null, parent, R.layout.adapter_video, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final HashMap<String, String> video = videos.get(position);
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(video, "cover_pic"), (ImageView) holder.findView(R.id.coverIv));
        holder.setText2(R.id.titleTv, JsonMapUtils.getString(video, "title"));
        holder.getItemView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(video);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
