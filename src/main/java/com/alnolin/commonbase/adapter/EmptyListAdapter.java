/*
 * Renders rows whose item is a Map carrying an EmptyLayout.EmptyType under the key Type.
 * NO_LIST_DATA_DISMISS hides the row, and any other type shows an EmptyLayout of that type sized
 * to nearly fill the screen.
 */
package com.alnolin.commonbase.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.recycler.SimpleRecyclerAdapter;

import java.util.Map;

/**
 * Description: 为EmptyLayout提供适配器
 */
public class EmptyListAdapter extends SimpleRecyclerAdapter {

    private LinearLayout.LayoutParams layoutParams;

    public EmptyListAdapter(Context context) {
        super(context, R.layout.list_empty_adapte);

        // Built once per adapter from the display size: full width, and height less 75 dp
        // converted to pixels by DensityUtil; every shown empty view gets these same params.
        layoutParams = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels - DensityUtil.dp2px(context, 75.0F));
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, Object item, int position) {
        Map<String,Object> data = (Map<String, Object>) item;
        LinearLayout listLayout = (LinearLayout) viewHolder.findView(R.id.item);
        final EmptyLayout emptyLayout = (EmptyLayout) viewHolder.findView(R.id.emptyItemLayout);

        // Enums compare by identity; a missing Type key yields null, which takes the else branch
        // and passes null to setType.
        if(
                (EmptyLayout.EmptyType) data.get("Type")== EmptyLayout.EmptyType.NO_LIST_DATA_DISMISS){
            listLayout.setVisibility(View.GONE);
        }else{
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setLayoutParams(layoutParams);

            emptyLayout.setType((EmptyLayout.EmptyType) data.get("Type"));
            emptyLayout.setOnClickListener(v -> {

            });
        }
    }

}
