package com.alnolin.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnolin.commonbase.bean.PictureItem;
import com.alnolin.commonbase.imageloader.ImageListActivity;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures attached to a form, followed by an add button while there are fewer than
 * MAX. The add button opens the album (ImageListActivity) for result 1022, which returns the
 * chosen paths under "intent_bean"; a tapped picture goes to the listener.
 */
public class PictureGridAdapter extends BaseAdapter {

    /** The album lets a form hold at most this many pictures. */
    public static final int MAX = 6;
    public static final int REQUEST_ALBUM = 1022;

    private final Activity activity;
    private final OnPictureClickListener listener;
    private final List<PictureItem> pictures = new ArrayList<>();

    public PictureGridAdapter(Activity activity, OnPictureClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows these pictures (copied) in their order. */
    public void setData(List<PictureItem> data) {
        pictures.clear();
        pictures.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size() < MAX ? pictures.size() + 1 : pictures.size();
    }

    /** The picture at position; null for the add button. */
    @Override
    public PictureItem getItem(int position) {
        return position < pictures.size() ? pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.recycle(activity, convertView, parent, R.layout.adapter_picture_grid, 0);
        PictureItem item = getItem(position);
        ImageView pictureView = holder.findView(R.id.pictureIv);
        if (item == null) {
            holder.setVisible(R.id.addTv, true);
            pictureView.setImageDrawable(null);
            pictureView.setOnClickListener(null);
            holder.setOnClickListener2(R.id.addTv, v -> activity.startActivityForResult(
                    new Intent(activity, ImageListActivity.class).putExtra("intent_string", pictures.size()),
                    REQUEST_ALBUM));
        } else {
            holder.setVisible(R.id.addTv, false);
            ImageLoader.loadRounded(pictureView, new File(item.getPicture()), 4);
            pictureView.setOnClickListener(v -> listener.onClick(item));
        }
        return holder.getItemView();
    }

    public interface OnPictureClickListener {
        void onClick(PictureItem item);
    }
}
