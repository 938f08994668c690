/*
 * Shows a paged feed of posts, each with author, avatar, time, HTML-formatted text and a
 * horizontal strip of pictures. Every bind builds a fresh RadarItemAdapter for the row's nested
 * RecyclerView and fills it from the row's dym_pics list.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.List;
import java.util.Map;

public class RadarAdapter extends LoadMoreAdapter {

    private Activity activity;

    public RadarAdapter(Activity activity) {
        super(activity, R.layout.adapter_radar);
        this.activity = activity;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        Map<String, Object> map = (Map<String, Object>) obj;

        RecyclerView recycleView = (RecyclerView) holder.findView(R.id.recycleView);
        // A new layout manager and item adapter are made on every bind, so a recycled row does not
        // keep the previous item's pictures.
        recycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        RadarItemAdapter itemAdapter = new RadarItemAdapter(activity);
        recycleView.setAdapter(itemAdapter);

        // Html.fromHtml turns the markup in dynamics_remark into styled text.
        holder.setText2(R.id.contentTv, Html.fromHtml(JsonMapUtils.getString(map, "dynamics_remark")));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(map, "create_time"));

        ImageView headIcon = (ImageView) holder.findView(R.id.headIcon);
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(map, "icon_url"), headIcon);

        // RadarItemAdapter casts each entry to String, so dym_pics must hold strings.
        List<String> pics = JsonMapUtils.getArrayList(map, "dym_pics");
        itemAdapter.addItems(pics);
    }
}
