/*
 * Shows the weekdays, each with a checked or unchecked icon chosen by its period field. Tapping a
 * row swaps its WeekSchedule for a new object with the opposite period through set. The flag flips
 * without mutating the original object.
 */
package com.alnolin.train.adapter;

import android.content.Context;

import com.alnolin.train.R;
import com.alnolin.train.route.WeekSchedule;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;

public class WeekCustomAdapter extends CommonAdapter {
    public WeekCustomAdapter(Context context) {
        super(context, R.layout.adapter_week_custom);
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        final WeekSchedule weekSchedule = (WeekSchedule) t;
        
        holder.setText2(R.id.weekTv, weekSchedule.week);

        // Only period 1 counts as selected; any other value shows the unchecked icon.
        holder.setImageRes(R.id.customIv,weekSchedule.period==1? R.drawable.icon_deal_y :R.drawable.icon_deal_no);
        holder.setOnClickListener2(R.id.customLayout,v -> {
            WeekSchedule newWeek = new WeekSchedule();
            newWeek.week = weekSchedule.week;
            // Any period other than 1 becomes 1, so a tap on a row with period 2 selects it, and a
            // tap on period 1 sets it to 0.
            if (weekSchedule.period == 1) {
                newWeek.period = 0;
            } else {
                newWeek.period = 1;
            }
            set(weekSchedule, newWeek);
        });
    }
}
