/*
 * Lists exercise records, each with time, equipment name and picture, calories, duration and a
 * pair of extra metrics. Which pair is shown depends on the fields the record carries: distance
 * and speed, otherwise weight and count, otherwise none. context here is the one held by the base
 * adapter.
 */
package com.alnolin.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.recycler.BaseRecyclerAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

public class SportRecordAdapter extends BaseRecyclerAdapter {
    public SportRecordAdapter(Context context) {
        super(context, R.layout.adapter_sport_record);
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        final Map<String, Object> map = (Map<String, Object>) obj;
        // Sets the line view to software rendering on every bind.
        holder.findView(R.id.line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        holder.setText2(R.id.time, JsonMapUtils.getString(map, "record_time"));
        holder.setText2(R.id.titleTv, JsonMapUtils.getString(map, "equ_name"));
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(map, "equ_pic"), (ImageView) holder.findView(R.id.picIv));

        holder.setText2(R.id.dayKacl, JsonMapUtils.getString(map, "calorie") + "kcal");
        // duration_time is parsed to an int and passed to DensityUtil.formatDuration.
        holder.setText2(R.id.dayTime, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(map, "duration_time"))));
        // Distance and speed win when both are non-empty, even if the weight fields are present
        // too.
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "distance")) &&
                !TextUtils.isEmpty(JsonMapUtils.getString(map, "avg_speed"))) {
            holder.setVisible(R.id.distanceTv, true);
            holder.setVisible(R.id.speedTv, true);
            holder.setVisible(R.id.distanceIv, true);
            holder.setVisible(R.id.speedIv, true);

            // distance is divided by 1000 before formatFloat: "2500" shows formatFloat(2.5) +
            // "km".
            holder.setText2(R.id.distanceTv,
                    StringUtils.formatFloat(StringUtils.toFloat(
                            JsonMapUtils.getString(map, "distance")) / 1000) + "km");
            // avg_speed is parsed to an int and divided by 10f: "125" shows "12.5km/h".
            holder.setText2(R.id.speedTv, StringUtils.toInt(JsonMapUtils.getString(map, "avg_speed")) / 10f + "km/h");
            holder.setImageRes(R.id.distanceIv, R.drawable.icon_home_distance);
            holder.setImageRes(R.id.speedIv, R.drawable.icon_home_speed);

        } else if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "avg_weight")) &&
                !TextUtils.isEmpty(JsonMapUtils.getString(map, "numbers"))) {
            // Weight and count are shown as raw strings with unit suffixes, and the icons switch
            // to the weight and count images.
            holder.setVisible(R.id.distanceTv, true);
            holder.setVisible(R.id.speedTv, true);
            holder.setVisible(R.id.distanceIv, true);
            holder.setVisible(R.id.speedIv, true);

            holder.setText2(R.id.distanceTv, JsonMapUtils.getString(map, "avg_weight") + "kg");
            holder.setText2(R.id.speedTv, JsonMapUtils.getString(map, "numbers") + "次");
            holder.setImageRes(R.id.distanceIv, R.drawable.icon_home_weight);
            holder.setImageRes(R.id.speedIv, R.drawable.icon_home_num);
        } else {
            // Neither pair is complete, so all four metric views are hidden. Every branch sets all
            // four visibilities, so recycled rows are reset.
            holder.setVisible(R.id.distanceTv, false);
            holder.setVisible(R.id.speedTv, false);
            holder.setVisible(R.id.distanceIv, false);
            holder.setVisible(R.id.speedIv, false);
        }
        // equLayou is made visible on every bind, whatever the branch.
        holder.setVisible(R.id.equLayou, true);
    }
}
