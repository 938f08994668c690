/*
 * Lists private course bookings with avatar, name, class time span and a status-driven action
 * button, using the same binding as the course-person list but its own layout. A button tap passes
 * the row's map to OnPrivateCourseClickListener. The host Activity must implement that interface,
 * because the constructor casts it.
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

public class PrivateCourseAdapter extends BaseRecyclerAdapter {
    private Activity activity;
    private OnPrivateCourseClickListener listener;

    public PrivateCourseAdapter(Activity activity) {
        super(activity, R.layout.adapter_course_person_private);
        this.activity = activity;
        // Throws ClassCastException if the Activity does not implement
        // OnPrivateCourseClickListener.
        listener = (OnPrivateCourseClickListener) activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        final Map<String, Object> map = (Map<String, Object>) obj;

        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(map, "icon_url"), (ImageView) holder.findView(R.id.iv_header));
        holder.setText2(R.id.tv_username, JsonMapUtils.getString(map, "username"));
        String beginTime = JsonMapUtils.getString(map, "class_begin_time");
        String endTime = JsonMapUtils.getString(map, "class_end_time");
        Log.e("AAA", beginTime + " | " + endTime);
        // Requires both times to be longer than ten characters so substring(10) leaves text; the
        // first ten characters are cut and the rest is joined with " -". If either check fails,
        // tv_time is not set on this bind.
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime) && beginTime.length() > 10 && endTime.length() > 10) {
            holder.setText2(R.id.tv_time, beginTime.substring(10) + " -" + endTime.substring(10));
        }

        // "2" shows signed in (gray), "1" sign in (blue), "4" request cancel (blue), "0" pending
        // payment (gray), "-1" cancelled (gray). Any other status leaves the button's text and
        // background unchanged.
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

        // onSignClick receives taps for every status, so the listener must check status itself.
        holder.setOnClickListener2(R.id.tv_btn, v -> listener.onSignClick(map));
    }

    public interface OnPrivateCourseClickListener {
        void onSignClick(Map<String, Object> map);
    }
}
