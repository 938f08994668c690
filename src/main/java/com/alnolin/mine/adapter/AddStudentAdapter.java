/*
 * Binds rows of a candidate-student list. Each row shows the avatar, name, total training duration
 * and completed training count, plus an add button. Tapping the row opens the user's homepage.
 * Tapping add sends an invite through ApiClient; on success it shows a toast and finishes the
 * hosting activity.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.HomepageActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.common.ConvertAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

public class AddStudentAdapter extends ConvertAdapter {
    private Activity activity;

    public AddStudentAdapter(Activity activity){
        super(activity, R.layout.adapter_add_student);
        this.activity = activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj,final int position) {
        final Map<String,Object> item = (Map<String, Object>)obj;
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        // sporttime_count arrives as a string. It is parsed with StringUtils.toInt and formatted
        // by DensityUtil.formatDuration before the label prefix is prepended.
        holder.setText2(R.id.timeTv, "总时长:" + DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(item, "sporttime_count"))));
        holder.setText2(R.id.numTv, "完成训练:" + JsonMapUtils.getString(item, "training_count"));
        holder.setOnClickListener2(R.id.root, view -> {
            activity.startActivity(new Intent(activity, HomepageActivity.class).putExtra("intent_string", JsonMapUtils.getString(item, "user_id")));
        });
        // The add button is hidden only when isMyStudent is exactly "1"; any other value leaves it
        // visible.
        holder.setVisible(R.id.addTv, !"1".equals(JsonMapUtils.getString(item, "isMyStudent")));
        holder.setOnClickListener2(R.id.addTv, view -> {
            ApiClient.getInstance().inviteUserAsTrainer("trainerInviteUser", JsonMapUtils.getString(item, "user_id"),
                    rtnEntry -> ApiClient.getInstance().handleResponse(rtnEntry, resultCode -> {
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.instance, "添加完成，等待学员接受");
                            // Finishing the activity closes the list after one successful invite.
                            // Failures keep the screen open and show the toast from showException.
                            activity.finish();
                        }else {
                            ToastUtils.showException(resultCode);
                        }
                    }));
        });
    }
}
