package com.alnolin.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * A course's videos: cover and title. Once signed up, a tap plays the video (the app module's
 * player, looked up by name); before that the video stays locked.
 */
public class CourseVideoAdapter extends CommonAdapter<Map<String, Object>> {

    private boolean signedUp;

    public CourseVideoAdapter(Activity activity) {
        super(activity, R.layout.adapter_course_video);
    }

    /** Replaces the videos; signedUp unlocks them. */
    public void setData(boolean signedUp, ArrayList<Map<String, Object>> videos) {
        this.signedUp = signedUp;
        replaceAll(videos);
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item, "cover_pic"), (ImageView) holder.findView(R.id.coverIv));
        holder.setText2(R.id.titleTv, JsonMapUtils.getString(item, "title"));
        holder.setText2(R.id.stateTv, signedUp ? "观看" : "报名后观看");
        holder.getItemView().setOnClickListener(v -> {
            if (!signedUp) {
                ToastUtils.show(ProjectContext.instance, "报名后才能观看课程视频");
                return;
            }
            try {
                context.startActivity(new Intent(context, Class.forName("com.alnolin.app.ui.IJKPlayerActivity2"))
                        .putExtra("play_url", JsonMapUtils.getString(item, "video_url"))
                        .putExtra("room_title", JsonMapUtils.getString(item, "title"))
                        .putExtra("cover_pic", JsonMapUtils.getString(item, "cover_pic")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
}
