/*
 * Binds public course rows with picture, course name, field names, date, weekday and time span.
 * The row switches between two layouts, chosen by the viewType given to the constructor. Row taps
 * go through CourseClickListener to the OnCourseClickListener that the host Activity must
 * implement.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.recycler.BaseRecyclerAdapter;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class PublicCourseAdapter extends BaseRecyclerAdapter {
    private Activity activity;
    /**
     * A value of 1 selects the image layout; any other value selects the date-and-status layout.
     */
    private int viewType = 0;

    /**
     * Package-private so that CourseClickListener can reach it at click time.
     */
    OnCourseClickListener listener;

    public PublicCourseAdapter(Activity activity, int viewType) {
        super(activity, R.layout.adapter_public_course);
        this.activity = activity;
        this.viewType = viewType;
        // Throws ClassCastException if the Activity does not implement OnCourseClickListener.
        listener = (OnCourseClickListener) activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        Map<String, Object> map = (Map<String, Object>) obj;

        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(map, "train_pic"), (ImageView) holder.findView(R.id.iv_image));

        holder.setText2(R.id.tv_title, JsonMapUtils.getString(map, "train_name"));
        // Shows field_names, and falls back to field_name when field_names is empty.
        holder.setText2(R.id.tv_content,
                JsonMapUtils.getString(map, TextUtils.isEmpty(JsonMapUtils.getString(map, "field_names"))
                        ? "field_name" : "field_names"));

        String timeStr = JsonMapUtils.getString(map, "class_time_day");
        // class_time_day is split on "-" and needs at least three parts. Parts 0, 1 and 2 go to
        // DateUtils.getWeekday, and part 2 is shown as the day. With fewer parts, the day and
        // weekday views are not set on this bind.
        String[] day = timeStr.split("-");
        if (day.length >= 3) {
            holder.setText2(R.id.tv_day, day[2]);
            holder.setText2(R.id.tv_day2, day[2]);
            holder.setText2(R.id.tv_week, DateUtils.getWeekday(day[0], day[1], day[2], false));
            holder.setText2(R.id.tv_week2, DateUtils.getWeekday(day[0], day[1], day[2], false));
        }

        holder.setText2(R.id.tv_time, JsonMapUtils.getString(map, "class_time_from")
                + " - " + JsonMapUtils.getString(map, "class_time_to"));

        holder.setOnClickListener2(R.id.ll_course, new CourseClickListener(this, map));

        // Layout 1 hides tv_day and tv_week and shows the image, tv_day2 and tv_week2.
        if (viewType == 1) {
            holder.setVisible(R.id.tv_day, false);
            holder.setVisible(R.id.tv_week, false);
            holder.setVisible(R.id.iv_image, true);

            holder.setVisible(R.id.tv_day2, true);
            holder.setVisible(R.id.tv_week2, true);
        } else {
            // This layout hides the image and tv_day2 but reuses tv_week2. tv_week2 keeps the
            // weekday set above unless status "1" or "2" replaces it with a starting-soon or
            // in-class label, so this must run after the weekday is set.
            holder.setVisible(R.id.tv_day, true);
            holder.setVisible(R.id.tv_week, true);
            holder.setVisible(R.id.iv_image, false);

            holder.setVisible(R.id.tv_day2, false);
            holder.setVisible(R.id.tv_week2, true);
            String status = JsonMapUtils.getString(map, "status");
            if ("1".equals(status)) {
                holder.setText2(R.id.tv_week2, "即将开始");
                holder.setTextColor2(R.id.tv_week2, Color.parseColor("#DD515159"));
            } else if ("2".equals(status)) {
                holder.setText2(R.id.tv_week2, "正在上课");
                holder.setTextColor2(R.id.tv_week2, Color.parseColor("#206AE5"));
            }
        }

    }

    public interface OnCourseClickListener {
        void onCourseClick(Map<String, Object> data);
    }
}
