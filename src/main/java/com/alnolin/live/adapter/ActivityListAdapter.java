package com.alnolin.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.alnolin.live.activity.ActivityDetailActivity;
import com.alnolin.live.activity.CourseDetailActivity;
import com.alnolin.mine.ui.activity.MyActivityDetailActivity;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

/**
 * Activities and courses as cards: cover, title, time or place, sign-ups and price. A tap opens the
 * course page for activity_type "2", else the activity page (the user's own: its own page), with the title under "intent_string"
 * and the id as text under "intent_int".
 */
public class ActivityListAdapter extends CommonAdapter<Map<String, Object>> {

    public ActivityListAdapter(Activity activity) {
        super(activity, R.layout.adapter_activity_item);
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        boolean course = "2".equals(JsonMapUtils.getString(item, "activity_type"));
        ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item, "cover_pic"), (ImageView) holder.findView(R.id.item_image));
        holder.setText2(R.id.typeTv, course ? "课程" : "活动");
        holder.setText2(R.id.item_text, JsonMapUtils.getString(item, "title"));
        holder.setText2(R.id.timeTv, course ? JsonMapUtils.getString(item, "profile") : JsonMapUtils.getString(item, "activity_time"));
        holder.setText2(R.id.numTv, JsonMapUtils.getString(item, "signup_num") + "人已报名");
        // Prices come in hundredths; 0 or less is free.
        int price = StringUtils.toInt(JsonMapUtils.getString(item, "signup_price"));
        holder.setText2(R.id.priceTv, price > 0 ? "¥" + price / 100.0f : "免费");
        // An activity the user published opens its own page (status, cancel).
        String owner = JsonMapUtils.getString(item, "user_id");
        boolean mine = !owner.isEmpty() && owner.equals(AuthManager.getInstance().getCacheValue("user_id"));
        holder.getItemView().setOnClickListener(v -> context.startActivity(
                new Intent(context, course ? CourseDetailActivity.class : mine ? MyActivityDetailActivity.class : ActivityDetailActivity.class)
                        .putExtra("intent_string", JsonMapUtils.getString(item, "title"))
                        .putExtra("intent_int", JsonMapUtils.getString(item, "activity_id"))));
    }
}
