package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.alnolin.train.activity.MyTrainDetailActivity;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recommended training plans: cover, name and length in days. A tap opens the
 * plan's detail with the row map as "intent_bean".
 */
public class TrainPlanAdapter extends LoadMoreAdapter {
    public TrainPlanAdapter(Context context) {
        super(context, R.layout.adapter_train_plan);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        final Map<String, Object> item = (Map<String, Object>) obj;
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item, "banner_pic"), (ImageView) holder.findView(R.id.bgIv));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "train_name"));
        holder.setText2(R.id.timeTv, JsonMapUtils.getString(item, "train_days") + context.getString(R.string.MyTrainDetailActivity_text9));
        holder.setOnClickListener2(R.id.itemView, view -> {
            // The row map must be a HashMap to go into the intent.
            Intent intent = new Intent(context, MyTrainDetailActivity.class);
            intent.putExtra("intent_bean", (HashMap<String, Object>) item);
            context.startActivity(intent);
        });
    }

    public void clear() {
        clearItems();
    }

    public void addAll(List list) {
        addItems(list);
    }
}
