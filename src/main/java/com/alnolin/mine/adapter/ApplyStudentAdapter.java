/*
 * Lists pending student invitations and lets the user accept or reject each one. convert binds a
 * row from a map of server fields, wires the add button to a confirm dialog, and wires the whole
 * row to open the student detail screen. The dialog's answer goes to respondInvite. On a
 * successful result code, respondInvite removes the row and notifies the optional
 * OnInviteAcceptedListener.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.StudentDetailActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.recycler.BaseRecyclerAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

public class ApplyStudentAdapter extends BaseRecyclerAdapter {

    /**
     * Context for image loading, the confirm dialog and starting the detail activity.
     */
    private Activity activity;

    /**
     * May be null; respondInvite checks it before calling.
     */
    private OnInviteAcceptedListener callback;

    public ApplyStudentAdapter(final Activity activity,
                               OnInviteAcceptedListener callback) {
        super(activity, R.layout.adapter_apply_student);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        // Every item must be a Map, or this cast throws ClassCastException when the row is bound.
        final Map<String, Object> map = (Map<String, Object>) obj;
        ImageView headIcon = (ImageView) holder.findView(R.id.headIcon);
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(map, "icon_url"), headIcon);

        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
        // sporttime_count is parsed to an int and formatted by DensityUtil.formatDuration, then
        // placed after the total-duration label.
        holder.setText2(R.id.eTimeTv, new StringBuilder("总时长:").append(
                DensityUtil.formatDuration(
                        StringUtils.toInt(JsonMapUtils.getString(map, "sporttime_count")))).toString());
        holder.setText2(R.id.numTv, "完成训练:" + JsonMapUtils.getString(map, "training_count"));
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(map, "create_time"));

        // The dialog asks whether to accept this student's invitation; the left button rejects and
        // the right button accepts.
        holder.setOnClickListener2(R.id.addTv, v -> {
            DialogHelper.getInstance().showConfirm(activity, new StringBuilder("您是否接受\n")
                            .append(JsonMapUtils.getString(map, "username"))
                            .append("学员的邀请").toString(),
                    "拒绝", "接受", result -> {
                        // LEFT sends -1 (reject) and RIGHT sends 1 (accept). Any other result
                        // sends nothing and the row stays.
                        if (result == DialogHelper.ConfirmResult.LEFT) {
                            respondInvite(map, -1);
                        } else if (result == DialogHelper.ConfirmResult.RIGHT) {
                            respondInvite(map, 1);
                        }
                    });
        });


        // The whole row opens StudentDetailActivity, passing user_id under the "intent_string"
        // extra.
        holder.setOnClickListener2(R.id.rootLayout, view -> activity.startActivity(new
                Intent(activity, StudentDetailActivity.class)
                .putExtra("intent_string", JsonMapUtils.getString(map, "user_id"))));
    }

    /**
     * Sends invite_id with action "1" or "-1" via acceptInvite. The token it hands back is passed
     * to handleResponse, whose result code decides the outcome.
     */
    public void respondInvite(Map<String, Object> map, int action) {
        ApiClient.getInstance().acceptInvite("acceptInvite",
                JsonMapUtils.getString(map, "invite_id"),
                action + "", (accessToken) ->
                        ApiClient.getInstance().handleResponse(accessToken, (resultCode) -> {
                            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                // Runs on SUCCESS for both accept and reject, so an answered
                                // invite leaves the list either way.
                                remove(map);
                                // Fired after a successful rejection as well as an acceptance.
                                if (callback != null)
                                    callback.onAccepted();
                            } else {
                                // Any non-success code is shown as a toast, and the row stays in
                                // place.
                                ToastUtils.showException(resultCode);
                            }
                        }));
    }

    /**
     * Lets the host react after an invite has been answered successfully.
     */
    public interface OnInviteAcceptedListener {
        void onAccepted();
    }
}
