/*
 * Binds each equipment row from a map, showing the equipment name and an "added on" line built
 * from the raw creation time string.
 */
package com.alnolin.train.adapter;

import android.content.Context;

import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 器械详情adapter
 */
public class EquipmentAdapter extends CommonAdapter {

	
	public EquipmentAdapter(Context context) {
		super(context, R.layout.adapter_change_equ_item);
	}
	
	@Override
	protected void convert(CommonViewHolder holder, Object item, int position) {
		// Items must be Maps; any other type fails this cast.
		Map map = (Map) item;
		holder.setText2(R.id.typeTv, JsonMapUtils.getString(map, "equ_name"));
		holder.setText2(R.id.timeTv, "添加日期：" + JsonMapUtils.getString(map, "create_time"));
	}

}
