/*
 * Shows training-plan invitations from JSON maps: banner, plan name, duration in days, and the
 * inviter's name and avatar. Tapping the invite area opens the plan detail activity. The whole row
 * map goes along as "intent_bean", with "intent_boolean" set to true.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.alnolin.train.activity.MyTrainDetailActivity;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;
import java.util.Map;

public class InviteTrainAdapter extends CommonAdapter {
    private Context context;

    public InviteTrainAdapter(Context context) {
        super(context, R.layout.layout_invite_train);
        this.context = context;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        final Map map = (Map) t;
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(map, "banner_pic"), (ImageView) holder.findView(R.id.bgIv));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "train_name"));
        // The day count and inviter name are raw map strings, each joined with a localized suffix
        // string resource.
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(map, "train_days") + context.getString(R.string.MyTrainDetailActivity_text9));
        holder.setText2(R.id.numTv, JsonMapUtils.getString(map, "username")+context.getString(R.string.InviteTrainAdapter_text1));
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(map, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setOnClickListener2(R.id.inviteLayout, (View v) -> {

            Intent intent = new Intent(context, MyTrainDetailActivity.class);
            // The cast requires the row map to be a HashMap; any other Map type throws when the
            // invite is tapped.
            intent.putExtra("intent_bean", (HashMap) map);
            intent.putExtra("intent_boolean", true);
            context.startActivity(intent);
        });


    }
}
