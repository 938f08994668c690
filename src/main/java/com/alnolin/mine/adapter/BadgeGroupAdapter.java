/*
 * Renders badge groups as rows, each with a title and a nested horizontal RecyclerView of that
 * group's badges. Every bind builds a fresh LinearLayoutManager and a fresh BadgeAdapter filled
 * from the group's badges list, replacing whatever the recycled row held before.
 */
package com.alnolin.mine.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.common.ConvertAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Map;

public class BadgeGroupAdapter extends ConvertAdapter {
    private Context context;
    public BadgeGroupAdapter(Context mContext) {
        super(mContext, R.layout.adapter_list_badge);
        this.context = mContext;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj,  int position) {
        final Map<String, Object> item = (Map<String, Object>) obj;
        holder.setText2(R.id.titleTv,JsonMapUtils.getString(item,"groupname"));
        ArrayList<Map<String, Object>> list = JsonMapUtils.getList(item ,"badges");
        //横向布局
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the nested list scroll sideways inside the vertical group
        // list.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView RecycleView = (RecyclerView) holder.findView(R.id.recycleView2);
        RecycleView.setLayoutManager(mLinearLayoutManager);
        BadgeAdapter mAdapter = new BadgeAdapter(context);
        // Items are added before setAdapter, so the nested list already has them on its first
        // layout.
        mAdapter.addItems(list);
        RecycleView.setAdapter(mAdapter);
    }
}
