/*
 * Lists a trainer's students with avatar, name, total duration, completed training count and
 * creation time. A tap opens the student's detail screen. A long press asks whether to end the
 * relationship; on confirm it shows a loading indicator and calls unbindUser. On success it
 * removes the row and marks the owning MyStudentActivity's data as changed.
 */
package com.alnolin.mine.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.MyStudentActivity;
import com.alnolin.mine.ui.activity.StudentDetailActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

public class MyStudentAdapter extends LoadMoreAdapter {
    /**
     * Typed as MyStudentActivity rather than Activity because a successful unbind writes its
     * dataChanged field.
     */
    private MyStudentActivity activity;

    public MyStudentAdapter(MyStudentActivity activity){
        super(activity, R.layout.adapter_my_student);
        this.activity = activity;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, final int position) {
        final Map<String,Object> item = (Map<String, Object>)obj;
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setText2(R.id.nameTv,JsonMapUtils.getString(item, "username"));
        // sporttime_count is parsed from a string with StringUtils.toInt and formatted by
        // DensityUtil.formatDuration before the prefix is added.
        holder.setText2(R.id.eTimeTv,"总时长:" + DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(item, "sporttime_count"))));
        holder.setText2(R.id.numTv,"完成训练:" + JsonMapUtils.getString(item, "training_count"));
        holder.setText2(R.id.timeTv,JsonMapUtils.getString(item, "create_time"));
        holder.setOnClickListener2(R.id.root, view -> {
            activity.startActivity(new Intent(activity, StudentDetailActivity.class).putExtra("intent_string", JsonMapUtils.getString(item , "user_id")));
        });
        holder.findView(R.id.root).setOnLongClickListener(view -> {
            DialogHelper.getInstance().showConfirm(activity, "您是否要解除\n与" + JsonMapUtils.getString(item , "username") + "学员的关系", "取消", "解除", result -> {
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    DialogHelper.getInstance().showLoading(activity);
                    ApiClient.getInstance().unbindUser("trainerUnbindUser", JsonMapUtils.getString(item , "user_id"),
                            rtnEntry -> ApiClient.getInstance().handleResponse(rtnEntry, resultCode -> {
                                // The loading indicator is dismissed before the result is checked,
                                // so it closes on both success and failure.
                                DialogHelper.getInstance().dismissLoading();
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                    removeItem(item);
                                    // Set only after a successful unbind, to tell the activity its
                                    // student list was altered.
                                    activity.dataChanged = true;
                                }else {
                                    ToastUtils.showException(resultCode);
                                }
                            }));
                }
            });
            // Returning true consumes the long press, so the root's click listener does not also
            // fire.
            return true;
        });
    }
}
