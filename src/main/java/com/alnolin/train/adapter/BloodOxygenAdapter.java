/*
 * Binds each list row, a JSON map, to a blood-oxygen reading: it converts the map to a
 * BloodOxygenRecord, then shows the time, the percentage and a colored state label. A date header
 * appears only when a row starts a new day. That check reads the previous row's raw "create_time"
 * string from the adapter's shared data list, so same-day grouping only holds if rows arrive
 * ordered by time. Tapping a row opens the detail screen with the reading passed as an int extra.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;
import com.alnolin.train.R;
import com.alnolin.train.activity.BloodOxygenDetailActivity;
import com.tormeria.mylibrary.model.BloodOxygenRecord;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class BloodOxygenAdapter extends CommonAdapter {
    public BloodOxygenAdapter(Context context) {
        super(context, R.layout.adapter_heart_rate_list);
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        // Each item is stored as a raw Map and is converted again on every bind; no record is
        // cached between binds.
        BloodOxygenRecord record = JsonMapUtils.toObject((Map) t, BloodOxygenRecord.class);

            holder.setText2(R.id.timeTv, DensityUtil.formatTime(record.getTimeInMillis()));
            holder.setText2(R.id.numTv, record.getBloodOxygen() + "%");
            // Readings from 95 to 100 inclusive get the blue color, so 94 or 101 get orange; the
            // label text itself comes from DensityUtil.
            boolean isNormal = record.getBloodOxygen() >= 95 && record.getBloodOxygen() <= 100;
            holder.setTextColor2(R.id.stateTv, Color.parseColor(isNormal ? "#3AA6FC" : "#FFB473"));
            holder.setText2(R.id.stateTv, DensityUtil.getBloodOxygenState(record.getBloodOxygen()));

            // The header is hidden when this row's formatted date equals the formatted date of the
            // row above, so consecutive same-day rows share one header; the first row always shows
            // it.
            if (position > 0) {
                String str = DensityUtil.formatDate(DateUtils.parseDateTime(JsonMapUtils.getString((Map) data.get(position - 1), "create_time")));
                if (DensityUtil.formatDate(record.getTimeInMillis()).equals(str)) {
                    holder.setVisible(R.id.dateTv, false);
                } else {
                    holder.setVisible(R.id.dateTv, true);
                    holder.setText2(R.id.dateTv, DensityUtil.formatDateTitle(record.getTimeInMillis()));
                }
            } else {
                holder.setVisible(R.id.dateTv, true);
                holder.setText2(R.id.dateTv, DensityUtil.formatDateTitle(record.getTimeInMillis()));

            }
            // The lambda captures this bind's record, and recycled rows get a fresh listener on
            // each bind; only the oxygen value is passed on, not the whole record.
            holder.setOnClickListener2(R.id.rootLayout, (View v) -> context.startActivity(new Intent(context, BloodOxygenDetailActivity.class)
                    .putExtra("intent_int", record.getBloodOxygen())));


    }
}
