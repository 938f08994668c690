/*
 * Lists the people booked on a course, showing avatar, name, class time span and an action button.
 * The button's label and background follow the booking status. The host Activity must implement
 * OnCourseActionListener, because the constructor casts it, and each button tap hands the row's
 * map back to it.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.recycler.BaseRecyclerAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class CoursePersonAdapter extends BaseRecyclerAdapter {
    private Activity activity;
    private OnCourseActionListener listener;

    public CoursePersonAdapter(Activity activity) {
        super(activity, R.layout.adapter_course_person);
        this.activity = activity;
        // Throws ClassCastException if the Activity does not implement OnCourseActionListener.
        listener = (OnCourseActionListener) activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        final Map<String, Object> map = (Map<String, Object>) obj;
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(map, "icon_url"), (ImageView) holder.findView(R.id.iv_header));
        holder.setText2(R.id.tv_username, JsonMapUtils.getString(map, "username"));
        String beginTime = JsonMapUtils.getString(map, "class_begin_time");
        String endTime = JsonMapUtils.getString(map, "class_end_time");
        Log.e("AAA", beginTime + " | " + endTime);
        // Both times must be longer than ten characters so substring(10) leaves some text; the
        // first ten characters are dropped and the rest is shown. If either check fails, tv_time
        // is not set on this bind.
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime) && beginTime.length() > 10 && endTime.length() > 10) {
            holder.setText2(R.id.tv_time, beginTime.substring(10) + " -" + endTime.substring(10));
        }

        // Status strings map to labels: "2" signed in (gray), "1" sign in (blue), "4" request
        // cancel (blue), "0" pending payment (gray), "-1" cancelled (gray). Any other value leaves
        // the button's text and background as they were.
        String status = JsonMapUtils.getString(map, "status");
        if ("2".equals(status)) {
            holder.setText2(R.id.tv_btn, "已签到");
            holder.setBackgroundRes(R.id.tv_btn, R.drawable.shape_btn_gray03);
        } else if ("1".equals(status)) {
            holder.setText2(R.id.tv_btn, "签到");
            holder.setBackgroundRes(R.id.tv_btn, R.drawable.shape_btn_blue02);
        } else if ("4".equals(status)) {
            holder.setText2(R.id.tv_btn, "申请取消");
            holder.setBackgroundRes(R.id.tv_btn, R.drawable.shape_btn_blue02);
        } else if ("0".equals(status)) {
            holder.setText2(R.id.tv_btn, "待支付");
            holder.setBackgroundRes(R.id.tv_btn, R.drawable.shape_btn_gray03);
        } else if ("-1".equals(status)) {
            holder.setText2(R.id.tv_btn, "已取消");
            holder.setBackgroundRes(R.id.tv_btn, R.drawable.shape_btn_gray03);
        }

        // The tap is wired for every status, gray ones included; nothing here filters by status.
        holder.setOnClickListener2(R.id.tv_btn, v -> listener.onActionClick(map));
    }

    public interface OnCourseActionListener {
        void onActionClick(Map<String, Object> map);
    }
}
