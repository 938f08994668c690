package com.alnolin.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * The coaches a venue recommends: avatar, name and speciality, with a reward button. A tap on the
 * reward button or on the coach goes to the callback with the row's position and map.
 */
public class ClubCoachAdapter extends CommonAdapter<Map<String, Object>> {
    private OnCoachActionListener callback;

    public ClubCoachAdapter(Context context) {
        super(context, R.layout.adapter_club_coach_item);
    }

    public void setCallback(OnCoachActionListener callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setText2(R.id.specialityTv, JsonMapUtils.getString(item, "speciality"));
        holder.setOnClickListener2(R.id.rewardTv, v -> {
            if (callback != null) {
                callback.showRewardDialog(position, item);
            }
        });
        holder.getItemView().setOnClickListener(v -> {
            if (callback != null) {
                callback.openCoachHomepage(position, item);
            }
        });
    }

    public interface OnCoachActionListener {
        void showRewardDialog(int position, Map<String, Object> itemData);

        void openCoachHomepage(int position, Map<String, Object> itemData);
    }
}
