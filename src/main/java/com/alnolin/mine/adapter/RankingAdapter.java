/*
 * Lists a calorie ranking with avatar, name, calorie count and rank number, and highlights the
 * first row. Tapping an avatar opens a coach homepage or a user homepage, depending on the
 * istrainer field.
 */
package com.alnolin.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.alnolin.mine.ui.activity.HomepageActivity;
import com.alnolin.mine.ui.activity.CoachHomepageActivity;
import com.ralrolor.projectframe.adapter.recycler.BaseRecyclerAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.widget.image.CircleImageView;

import java.util.Map;

public class RankingAdapter extends BaseRecyclerAdapter {

    private Context context;

    public RankingAdapter(Context context) {
        super(context, R.layout.adapter_ranking);
        this.context = context;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object obj, int position) {
        Map<String, Object> map = (Map<String, Object>) obj;
        CircleImageView headIcon = (CircleImageView) holder.findView(R.id.headIcon);
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(map, "icon_url"), headIcon);
        // Rank numbers start at 4: position 0 shows "4" and position 1 shows "5".
        holder.setText2(R.id.numTv, position + 4 + "");
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
        TextView kcalNum = (TextView) holder.findView(R.id.kcalNum);
        kcalNum.setText(JsonMapUtils.getString(map, "calorie"));


        // Both branches set the background and topView, so a recycled view is reset whichever row
        // it held before.
        if (position == 0) {
            holder.setBackgroundRes(R.id.ivBg, R.drawable.shape_ranking_adapter_bg);
            holder.setVisible(R.id.topView, true);
        } else {
            holder.setBackgroundRes(R.id.ivBg, R.drawable.shape_ranking_adapter_w_bg);
            holder.setVisible(R.id.topView, false);
        }

        // Only the avatar is clickable. Both targets get user_id under "intent_string", and any
        // istrainer value other than "1" opens HomepageActivity.
        headIcon.setOnClickListener(view -> {
            if ("1".equals(JsonMapUtils.getString(map, "istrainer"))) {//教练
                context.startActivity(new Intent(context, CoachHomepageActivity.class)
                        .putExtra("intent_string", JsonMapUtils.getString(map, "user_id")));
            } else {
                context.startActivity(new Intent(context, HomepageActivity.class)
                        .putExtra("intent_string", JsonMapUtils.getString(map, "user_id")));
            }
        });
    }
}
