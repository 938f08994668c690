/*
 * Lists students' exercise records with the student's avatar and name, the equipment picture and
 * name, time, calories, duration and one pair of extra metrics. The pair is chosen in three cases:
 * distance and speed, otherwise weight and count, otherwise hidden.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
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

public class StudentStatusAdapter extends BaseRecyclerAdapter {

    private Activity activity;

    public StudentStatusAdapter(Activity activity) {
        super(activity, R.layout.adapter_student_status);
        this.activity = activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        Map<String, Object> map = (Map<String, Object>) obj;
        // Sets the line view to software rendering on each bind.
        holder.findView(R.id.line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageView headIcon = (ImageView) holder.findView(R.id.headIcon);
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(map, "icon_url"), headIcon);
        ImageView typeIv = (ImageView) holder.findView(R.id.typeIv);
        // The equipment picture goes through loadDefaultImage, while the avatar above uses
        // loadDefaultHead.
        ImageLoader.loadDefaultImage(activity, JsonMapUtils.getString(map, "equ_pic"), typeIv);
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(map, "record_time"));
        // The equipment name follows a fixed equipment label.
        holder.setText2(R.id.equNameTv, "器械：" + JsonMapUtils.getString(map, "equ_name"));

        holder.setText2(R.id.dayKacl, JsonMapUtils.getString(map, "calorie") + "kcal");
        // duration_time is parsed to an int and formatted by DensityUtil.formatDuration.
        holder.setText2(R.id.dayTime, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(map, "duration_time"))));
        // Distance and speed take priority when both are non-empty, even if weight and count are
        // also present.
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "distance")) &&
                !TextUtils.isEmpty(JsonMapUtils.getString(map, "avg_speed"))) {
            holder.setVisible(R.id.distanceTv, true);
            holder.setVisible(R.id.speedTv, true);
            holder.setVisible(R.id.distanceIv, true);
            holder.setVisible(R.id.speedIv, true);

            // distance is divided by 1000 and passed through formatFloat: "2500" becomes
            // formatFloat(2.5) + "km".
            holder.setText2(R.id.distanceTv,
                    StringUtils.formatFloat(StringUtils.toFloat(
                            JsonMapUtils.getString(map, "distance")) / 1000) + "km");
            // avg_speed is parsed as an int and divided by 10f: "125" shows "12.5km/h".
            holder.setText2(R.id.speedTv, StringUtils.toInt(JsonMapUtils.getString(map, "avg_speed")) / 10f + "km/h");
            holder.setImageRes(R.id.distanceIv, R.drawable.icon_home_distance);
            holder.setImageRes(R.id.speedIv, R.drawable.icon_home_speed);

        } else if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "avg_weight")) &&
                !TextUtils.isEmpty(JsonMapUtils.getString(map, "numbers"))) {
            // Weight and count appear as raw strings with unit suffixes, and the icons switch to
            // the weight and count images.
            holder.setVisible(R.id.distanceTv, true);
            holder.setVisible(R.id.speedTv, true);
            holder.setVisible(R.id.distanceIv, true);
            holder.setVisible(R.id.speedIv, true);

            holder.setText2(R.id.distanceTv, JsonMapUtils.getString(map, "avg_weight") + "kg");
            holder.setText2(R.id.speedTv, JsonMapUtils.getString(map, "numbers") + "次");
            holder.setImageRes(R.id.distanceIv, R.drawable.icon_home_weight);
            holder.setImageRes(R.id.speedIv, R.drawable.icon_home_num);
        } else {
            // With neither pair complete, all four metric views are hidden. Each branch sets all
            // four, so recycled rows do not keep stale metrics.
            holder.setVisible(R.id.distanceTv, false);
            holder.setVisible(R.id.speedTv, false);
            holder.setVisible(R.id.distanceIv, false);
            holder.setVisible(R.id.speedIv, false);
        }
    }
}
