package com.alnolin.train.adapter;

import android.content.Context;

import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * The user's machines on the exercise tab: name and machine number of each bound machine.
 */
public class EquipmentAdapter2 extends CommonAdapter {

    public EquipmentAdapter2(Context context) {
        super(context, R.layout.adapter_equ_item);
    }

    @Override
    protected void convert(CommonViewHolder holder, Object item, int position) {
        Map map = (Map) item;
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "equ_name"));
        holder.setText2(R.id.numTv, JsonMapUtils.getString(map, "equ_ident"));
    }
}
