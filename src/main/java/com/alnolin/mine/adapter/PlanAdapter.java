/*
 * Lists the user's training plans with a banner, name, duration in days, a progress bar, start
 * time and a status label. Both the progress and the label come from the complete_rate string.
 * Tapping a row opens a plan detail activity, resolved by class name at runtime, with the whole
 * item as an extra. It starts that activity for a result with request code 256.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PlanAdapter extends LoadMoreAdapter {
    private Activity activity;

    public PlanAdapter(Activity activity) {
        super(activity, R.layout.adapter_plan);
        this.activity = activity;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        final Map<String, Object> item = (Map<String, Object>) obj;
        ImageLoader.loadDefaultImage(activity, JsonMapUtils.getString(item,"banner_pic"), (ImageView) holder.findView(R.id.bgIv));
        holder.setText2(R.id.nameTv,JsonMapUtils.getString(item,"train_name"));
        holder.setText2(R.id.timeTv,JsonMapUtils.getString(item, "train_days") + "天");
        ProgressBar bar = (ProgressBar) holder.findView(R.id.seekBar);
        // An empty complete_rate sets progress to 0 explicitly, so a recycled bar never keeps the
        // previous row's value.
        if(TextUtils.isEmpty(JsonMapUtils.getString(item,"complete_rate"))){
            bar.setProgress(0);
        }else {
            // Otherwise the string is parsed with StringUtils.toInt and passed to setProgress,
            // which clamps it to the bar's range.
            bar.setProgress(StringUtils.toInt(JsonMapUtils.getString(item,"complete_rate")));
        }
        holder.setText2(R.id.startTime,JsonMapUtils.getString(item,"start_time"));
        // Only the exact string "1000" selects the first label and its colour. Every other value,
        // including an empty one, gets the second.
        if ("1000".equals(JsonMapUtils.getString(item,"complete_rate"))) {
            holder.setText2(R.id.typetV, activity.getString(R.string.PlanAdapter_text1));
            holder.setTextColor2(R.id.typetV, Color.parseColor("#20FFCD"));
        } else {
            holder.setText2(R.id.typetV, activity.getString(R.string.PlanAdapter_text2));
            holder.setTextColor2(R.id.typetV, Color.parseColor("#E7AF10"));
        }

        holder.setOnClickListener2(R.id.itemView, view -> {
            try {
                Intent mIntent =new Intent(activity, Class.forName("com.alnolin.train.activity.MyTrainDetailActivity"));
                // The item must really be a HashMap for this cast to succeed, since it travels as
                // a Serializable extra.
                mIntent.putExtra("intent_bean",(HashMap<String, Object>)item);
                activity.startActivityForResult(mIntent, 256);
            } catch (ClassNotFoundException e) {
                throw new NullPointerException("Can not find LoginActivity");
            }
        });

    }

}
