package com.alnolin.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Trainers (star coaches, coach search): avatar, name and speciality. A tap opens the trainer's
 * public page; "add" asks the trainer to take the user on (trainer/userInviteTrainer), after which
 * the row's button hides.
 */
public class TrainerAdapter extends CommonAdapter<Map<String, Object>> {
    private final Activity activity;
    /** Trainers asked from this list. */
    private final Set<String> invited = new HashSet<>();

    public TrainerAdapter(Activity activity) {
        super(activity, R.layout.adapter_trainer);
        this.activity = activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        final String userId = JsonMapUtils.getString(item, "user_id");
        ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setText2(R.id.specialityTv, JsonMapUtils.getString(item, "speciality"));
        holder.setOnClickListener2(R.id.root, view -> {
            try {
                activity.startActivity(new Intent(activity, Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity"))
                        .putExtra("intent_string", userId));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
        holder.setVisible(R.id.addTv, !invited.contains(userId));
        holder.setOnClickListener2(R.id.addTv, view -> ApiClient.getInstance().inviteTrainer("userInviteTrainer", userId,
                response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                        invited.add(userId);
                        notifyDataSetChanged();
                        ToastUtils.show(ProjectContext.instance, "申请已发送，等待教练接受");
                    } else {
                        ToastUtils.showException(resultCode);
                    }
                })));
    }
}
