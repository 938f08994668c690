package com.alnolin.mine.adapter;

import android.app.Activity;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Rows of the members' leave records: who, from when to when, and why.
 */
public class OffworkAdapter extends CommonAdapter<Map<String, Object>> {

    public OffworkAdapter(Activity activity) {
        super(activity, R.layout.adapter_offwork);
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "club_username"));
        holder.setText2(R.id.timeTv, "请假时间：" + JsonMapUtils.getString(item, "begin_time")
                + " ~ " + JsonMapUtils.getString(item, "end_time"));
        holder.setText2(R.id.remarkTv, "事由：" + JsonMapUtils.getString(item, "remark"));
    }
}
