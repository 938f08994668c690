package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.alnolin.train.R;
import com.alnolin.train.activity.HeartReteDetailActivity;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.list.adapter.LoadMoreListAdapter;
import com.ralrolor.projectframe.util.DensityUtil;
import com.tormeria.mylibrary.model.HeartRateRecord;

/**
 * 心率记录adapter: one row per heart-rate record, newest first, with a day header above the first
 * record of each day. A row opens the detail of its reading.
 */
public class HeartRateAdapter2 extends LoadMoreListAdapter<HeartRateRecord> {

    public HeartRateAdapter2(Context context) {
        super(context, R.layout.adapter_heart_rate_list);
    }

    @Override
    protected void convert(CommonViewHolder holder, final HeartRateRecord record, int position) {
        holder.setText2(R.id.timeTv, DensityUtil.formatTime(record.getTimeInMillis()));
        holder.setText2(R.id.numTv, record.getHeartRate() + "bpm");
        // 60 to 100 is normal and drawn blue, anything else orange
        boolean normal = record.getHeartRate() >= 60 && record.getHeartRate() <= 100;
        holder.setTextColor2(R.id.stateTv, Color.parseColor(normal ? "#3AA6FC" : "#FFB473"));
        holder.setText2(R.id.stateTv, DensityUtil.getHeartRateState(record.getHeartRate()));

        String day = DensityUtil.formatDate(record.getTimeInMillis());
        if (position > 0 && day.equals(DensityUtil.formatDate(data.get(position - 1).getTimeInMillis()))) {
            holder.setVisible(R.id.dateTv, false);
        } else {
            holder.setVisible(R.id.dateTv, true);
            holder.setText2(R.id.dateTv, DensityUtil.formatDateTitle(record.getTimeInMillis()));
        }

        holder.setOnClickListener2(R.id.rootLayout, v -> context.startActivity(
                new Intent(context, HeartReteDetailActivity.class).putExtra("intent_int", record.getHeartRate())));
    }
}
