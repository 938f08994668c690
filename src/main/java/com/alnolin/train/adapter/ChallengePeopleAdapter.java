/*
 * Lists the participants of a challenge from JSON maps: avatar, name, a rank taken from the row
 * position, progress from "complete_rate", and calories. Participants whose "challenge_fail" is
 * not "0" get an overlay and a failed marker. Tapping the avatar resolves a homepage activity by
 * class name at run time and opens it with the user id, choosing the coach page when "istrainer"
 * is "1".
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.widget.image.CircleImageView;

import java.util.Map;

public class ChallengePeopleAdapter extends CommonAdapter {
    private Context context;
    public ChallengePeopleAdapter(Context context) {
        super(context, R.layout.adapter_my_challenge_perpeo);
        this.context = context;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object t, final int position) {
        final Map map = (Map) t;

        CircleImageView imageView = (CircleImageView) holder.findView(R.id.headIcon);
        ImageLoader.loadDefaultHead(context,JsonMapUtils.getString(map,"icon_url"),imageView);


        // Both views toggle together; any value other than "0", including a missing field, marks
        // the participant as failed.
        if("0".equals(JsonMapUtils.getString(map,"challenge_fail"))){
            holder.setVisible(R.id.headIconTm,false);

            holder.setVisible(R.id.tvNo,false);

        }else {
            holder.setVisible(R.id.headIconTm,true);

            holder.setVisible(R.id.tvNo,true);

        }

        holder.setText2(R.id.nameTv, JsonMapUtils.getString(map,"username"));
        ProgressBar seekBar = (ProgressBar) holder.findView(R.id.seekBar);
        // An empty rate sets progress to 0 rather than being parsed.
        if(TextUtils.isEmpty(JsonMapUtils.getString(map,"complete_rate"))){
            seekBar.setProgress(0);
        }else {
            seekBar.setProgress(StringUtils.toInt(JsonMapUtils.getString(map,"complete_rate")));
        }
        // The rate is in tenths of a percent, so "875" shows as 87.5%, while the progress bar
        // above receives the raw 875.
        holder.setText2(R.id.seekBarTv, StringUtils.formatFloat(StringUtils.toInt(JsonMapUtils.getString(map,"complete_rate"))/10f)+"%");
        // The rank is the 1-based position, so the list must already be ordered by standing.
        holder.setText2(R.id.numTv, (position+1)+"");
        holder.setText2(R.id.kcalTv, JsonMapUtils.getString(map,"user_total_calorie")  );

        holder.setOnClickListener2(R.id.headIcon,v -> {
            if("1".equals(JsonMapUtils.getString(map,"istrainer"))){
                try {
                    // Class.forName lets this module open an activity from another module without
                    // a compile-time reference; if the class is absent, the click throws on the
                    // main thread.
                    Class clazz = Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity");
                    context.startActivity(new Intent(context, clazz)
                            .putExtra( "intent_string", JsonMapUtils.getString(map, "user_id")));
                } catch (ClassNotFoundException e) {
                    throw new NullPointerException("Can not find LoginActivity");
                }
            }else {
                try {
                    Class clazz = Class.forName("com.alnolin.mine.ui.activity.HomepageActivity");
                    context.startActivity(new Intent(context, clazz)
                            .putExtra( "intent_string", JsonMapUtils.getString(map, "user_id")));
                } catch (ClassNotFoundException e) {
                    throw new NullPointerException("Can not find LoginActivity");
                }
            }
        });


    }
}
