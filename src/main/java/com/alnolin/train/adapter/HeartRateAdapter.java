/*
 * Lists blood pressure records. Each row map is converted to a BloodPressureRecord and shows the
 * time, a state label coloured by level, and the high/low reading. A date header appears only on
 * the first row of each day, which is decided by comparing the row with the one above it in the
 * shared data list. Tapping a row opens the detail screen with both readings.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.train.R;
import com.alnolin.train.activity.BloodPressureDetailActivity;
import com.tormeria.mylibrary.model.BloodPressureRecord;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 血压记录adapter
 */
public class HeartRateAdapter extends CommonAdapter {
	
	public HeartRateAdapter(Context context) {
		super(context, R.layout.adapter_heart_rate_list);
	}
	
	@Override
	protected void convert(final CommonViewHolder holder, Object item, final int position) {
		final BloodPressureRecord bean = JsonMapUtils.toObject((Map) item, BloodPressureRecord.class);
		holder.setText2(R.id.timeTv,DensityUtil.formatTime(bean.getTimeInMillis()));
		// Level 0 is coloured blue; any other level is orange.
		holder.setTextColor2(R.id.stateTv, Color.parseColor(DensityUtil.getBloodPressureLevel(bean.getBloodPressureHigh(),bean.getBloodPressureLow())==0 ? "#3AA6FC" : "#FFB473" ));
		holder.setText2(R.id.stateTv,DensityUtil.getBloodPressureState(bean.getBloodPressureHigh(),bean.getBloodPressureLow()));
		holder.setText2(R.id.numTv, bean.getBloodPressureHigh() + "/" + bean.getBloodPressureLow() +"mmhg");
		//展示日期
		if (position > 0) {
			// The header is hidden when this row's formatted date matches the row above, e.g.
			// readings at 08:00 and 20:00 on one day share one header. The previous date is parsed
			// from that row's raw create_time.
			String previousDay = DensityUtil.formatDate(DateUtils.parseDateTime(JsonMapUtils.getString((Map) data.get(position - 1), "create_time")));
			if (DensityUtil.formatDate(bean.getTimeInMillis()).equals(previousDay)){
				holder.setVisible(R.id.dateTv,false);
			} else {
				holder.setVisible(R.id.dateTv,true);
				holder.setText2(R.id.dateTv,DensityUtil.formatDateTitle(bean.getTimeInMillis()));
			}
		} else {
			// The first row has no row above it, so it always shows its header.
			holder.setVisible(R.id.dateTv,true);
			holder.setText2(R.id.dateTv,DensityUtil.formatDateTitle(bean.getTimeInMillis()));
		}

		holder.setOnClickListener2(R.id.rootLayout, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The high reading is passed under "intent_int" and the low reading under
				// "intent_string".
				context.startActivity(new Intent(context, BloodPressureDetailActivity.class)
						.putExtra("intent_int", bean.getBloodPressureHigh())
						.putExtra("intent_string", bean.getBloodPressureLow()));
			}
		});
	}
	
}
